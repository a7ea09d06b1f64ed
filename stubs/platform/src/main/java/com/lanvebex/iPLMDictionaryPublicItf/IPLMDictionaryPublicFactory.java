/* Stand-in for the host platform's Java API: hands out the dictionary, read from the store's schema. */
package com.lanvebex.iPLMDictionaryPublicItf;

import standin.Dictionary;

public class IPLMDictionaryPublicFactory {
    public IPLMDictionaryPublicItf getDictionary() {
        return Dictionary.INSTANCE;
    }
}
