/*
 * Static creator for ValdeNixManager. It takes the three vendor APIs as Object and casts them to
 * HtcValdeNixApi, MovialValdeNixApi and LgValdeNixApi, so a mismatched argument fails with
 * ClassCastException. The selector and native API pass through typed.
 */
package app.valdenix.adapters;

import com.valsaro.pr.adapt.support.net.valdenix.ValdeNixApiSelector;
import com.valsaro.pr.adapt.support.net.valdenix.ValdeNixNativeApi;

import dagger.internal.Factory;

public abstract class ValdeNixServiceProvider implements Factory<ValdeNixManager> {
    public static ValdeNixManager create(ValdeNixApiSelector selector, Object htcApi, Object movialApi, Object lgApi, ValdeNixNativeApi nativeApi) {
        return new ValdeNixManager(selector, (HtcValdeNixApi) htcApi, (MovialValdeNixApi) movialApi, (LgValdeNixApi) lgApi, nativeApi);
    }
}
