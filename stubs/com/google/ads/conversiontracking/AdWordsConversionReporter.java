// Stand-in for AdWords conversion reporting, an ad service: it logs the conversion that it is
// handed and sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        Log.d("AdWordsConversionReporter", "conversion id " + conversionId + ", label " + label
                + ", value " + value + ", repeatable " + isRepeatable);
    }
}
