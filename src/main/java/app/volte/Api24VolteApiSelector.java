/*
 * Selector variant whose primary VoLTE API is ImsServiceVolteApi, driving the inherited
 * ImsVolteController, and whose LG API is LgVolteApi; the other vendor APIs come from
 * VolteApiSelector.
 */
package app.volte;

import android.annotation.TargetApi;
import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import app.singleton.PolicyConfig;

@TargetApi(24)
public class Api24VolteApiSelector extends VolteApiSelector {

    Api24VolteApiSelector(Context context, SystemSettings settings, ImsVolteController volteController,
                          PolicyConfig config) {
        super(context, settings, volteController, config);
    }

    @Override
    VolteApi createPrimaryApi() {
        return new ImsServiceVolteApi(volteController);
    }

    @Override
    public VolteApi createLgApi() {
        return new LgVolteApi(context, settings);
    }
}
