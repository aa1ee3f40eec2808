/*
 * Accepts a line number whose length is 9 to 15 inclusive, and otherwise logs the value and
 * returns empty.
 */
package app.subscriber;

import app.text.Optional;

import logging.Logger;

class MsisdnParser extends PhoneSubInfoParser {
    private static final String logTag = Logger.forTag("MsisdnParser");

    @Override
    Optional<String> parse(String msisdn) {
        if(msisdn.length() < 9 || msisdn.length() > 15) {
            Logger.error(logTag, "MSISDN string invalid! Value='", msisdn, "'");
            return Optional.empty();
        }

        return Optional.of(msisdn);
    }
}
