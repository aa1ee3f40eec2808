/*
 * Accepts a subscriber ID whose length is 10 to 15 inclusive, and otherwise logs it and returns
 * empty.
 */
package app.subscriber;

import app.text.Optional;

import logging.Logger;

class ImsiParser extends PhoneSubInfoParser {
    private static final String logTag = Logger.forTag("ImsiParser");

    @Override
    Optional<String> parse(String imsi) {
        if(imsi.length() < 10 || imsi.length() > 15) {
            Logger.error(logTag, "IMSI string invalid! Value='", imsi, "'");
            return Optional.empty();
        }

        return Optional.of(imsi);
    }
}
