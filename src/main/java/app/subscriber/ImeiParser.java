/*
 * Validates a 15-digit IMEI by recomputing its final check digit with the Luhn scheme and returns
 * it only if the computed and stored digits match.
 */
package app.subscriber;

import app.text.Optional;

import logging.Logger;

class ImeiParser extends PhoneSubInfoParser {
    private static final String logTag = Logger.forTag("ImeiParser");

    private int calculateCheckDigit(String imei){
        int sum = 0;

        for (int i = 0; i < imei.length() - 1; i++) {
            int digit = Character.getNumericValue(imei.charAt(i));
            // Only the first 14 digits are summed, and every second one is doubled. For
            // "12345678901234", the sum is 63, so the check digit is (10 - 3) % 10 = 7; the outer
            // % 10 turns a sum ending in 0 into 0, not 10.
            if(i % 2 != 0) {
                digit *= 2;
                if(digit >= 10){
                    digit = digit / 10 + digit % 10;
                }
            }
            sum += digit;
        }

        return (10 - (sum % 10)) % 10;
    }

    @Override
    Optional<String> parse(String imei) {
        if(imei.length() != 15) {
            Logger.error(logTag, "IMEI string invalid! Value='", imei, "'");
            return Optional.empty();
        }

        int expectedDigit = Character.getNumericValue(imei.charAt(14));
        int realDigit = calculateCheckDigit(imei);
        if(realDigit != expectedDigit) {
            Logger.error(logTag, "IMEI string invalid, wrong checksum! Value='", imei, "'");
            return Optional.empty();
        }

        return Optional.of(imei);
    }
}
