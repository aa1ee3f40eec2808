/*
 * Selector variant whose primary VoLTE API is UnsupportedVoLteApi and whose LG API is built from
 * the inherited context and settings; the other vendor APIs come unchanged from VolteApiSelector.
 */
package app.volte;

import android.annotation.TargetApi;
import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import app.singleton.PolicyConfig;

@TargetApi(23)
public class Api23VolteApiSelector extends VolteApiSelector {
    Api23VolteApiSelector(Context context, SystemSettings settings, ImsVolteController volteController,
                          PolicyConfig config) {
        super(context, settings, volteController, config);
    }

    @Override
    VolteApi createPrimaryApi() {
        return new UnsupportedVoLteApi();
    }

    @Override
    public VolteApi createLgApi() {
        return new LgVolteApi(context, settings);
    }
}
