/* Stand-in for the host platform's Java API: a unit of a magnitude: convert() takes a value in this unit to the base unit, value() a base-unit value to this unit. */
package com.lanvebex.knowledge_itfs;

public interface IKweUnit {
    String getName();

    double convert(double value);

    double value(double baseValue);
}
