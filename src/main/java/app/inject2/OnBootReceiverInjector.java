/*
 * Sets the engine field of an OnBootReceiver directly, replacing any value already there.
 */
package app.inject2;

import com.valsaro.pr.adapt.boot.OnBootReceiver;
import com.valsaro.pr.adapt.engine.Engine;

public final class OnBootReceiverInjector {

    public static void injectEngine(OnBootReceiver receiver, Engine engine) {
        receiver.engine = engine;
    }
}
