package result

/**
 * A code that reports how a request ended; [com.valsaro.pr.adapt.api.ReturnCode] is the one the app uses.
 */
interface ResultCode
