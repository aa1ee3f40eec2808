/*
 * Collects a service's text replies through onResult and then turns the collected text into a
 * validated identifier. Each successful reply adds the text found between its first pair of single
 * quotes, with the dots removed, to one buffer that is never cleared. parseValue must therefore
 * run after all replies have arrived. It strips everything but digits and hands the result to the
 * subclass's parse.
 */
package app.subscriber;

import app.text.Optional;
import app.text.Strings;

import bluetoothservice.ServiceCallback;
import logging.Logger;

abstract class PhoneSubInfoParser implements ServiceCallback {
    private static final String logTag = Logger.forTag("PhoneSubInfoParser");
    private final StringBuilder digits = new StringBuilder();

    private void appendDigitsFromQuoted(String value){
        if(Strings.isNullOrEmpty(value)){
            return;
        }

        // Text outside the quotes is dropped, and a value with only one quote adds nothing. For
        // example, "x '12.34' y" appends "1234".
        int firstQuoteIndex = value.indexOf('\'');
        if(firstQuoteIndex >= 0){
            int secondQuoteIndex = value.indexOf('\'', firstQuoteIndex + 1);
            if(secondQuoteIndex > firstQuoteIndex) {
                String quoted = value.substring(firstQuoteIndex + 1, secondQuoteIndex);
                digits.append(quoted.replaceAll("[\\.]+", ""));
            }
        }
    }

    abstract Optional<String> parse(String value);

    @Override
    public void onResult(int status, String serviceReturn) {
        if(status != 0){
            Logger.error(logTag, "Phone subscriber info call failed, ", serviceReturn);
            return;
        }
        appendDigitsFromQuoted(serviceReturn);
    }

    final Optional<String> parseValue() {
        String sequence = digits.toString();
        // Only quoted text reaches the buffer, so this refusal message is caught only if the
        // service put it inside the quotes.
        if(sequence.contains("not allowed to")){
            Logger.error(logTag, "Subscriber info access not allowed");
            return Optional.empty();
        }

        return parse(sequence
                .replaceAll("[^0-9]+", "")
                .trim());
    }

    final String getParsedString(){
        return parseValue().orElse(null);
    }

    final String getResult() {
        return getParsedString();
    }
}
