/*
 * Splits the raw answer on semicolons. It keeps the text between ={ and the last } for the
 * resultStatus and result parts. memo and any other parts are ignored.
 */
package com.brivivan.wzxnld.bean;

/** Parses the pay answer "resultStatus={..};result={..};memo={..}". */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            }
        }
    }

    private static String valueOf(String part) {
        // For example, result={ok} gives ok; a part without ={ or } throws.
        return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
