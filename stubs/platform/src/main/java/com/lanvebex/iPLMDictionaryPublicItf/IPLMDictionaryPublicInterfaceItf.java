/* Stand-in for the host platform's Java API: an interface (extension) of the dictionary. */
package com.lanvebex.iPLMDictionaryPublicItf;

public interface IPLMDictionaryPublicInterfaceItf extends IPLMDictionaryPublicClassItf {
}
