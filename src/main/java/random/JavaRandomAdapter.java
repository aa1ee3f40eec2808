/*
 * Adapts a java.util.Random to Kotlin's Random: b and c forward to the delegate's nextInt() and
 * nextInt(bound).
 */
package random;

import kotlin.random.Random;

public abstract class JavaRandomAdapter extends Random {

    @Override
    public int b() {
        return delegate().nextInt();
    }

    @Override
    public int c(int bound) {
        return delegate().nextInt(bound);
    }

    public abstract java.util.Random delegate();

}
