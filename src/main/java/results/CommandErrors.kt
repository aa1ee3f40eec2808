package results

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import commands.resultCode

/**
 * The code a finished command stored, see [resultCode].
 */
fun Command.errorCode(): ReturnCode? = resultCode()
