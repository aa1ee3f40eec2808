/*
 * Base selector that holds the shared dependencies and builds VolteApi backends on request.
 * Subclasses supply the primary and LG variants, while this class builds the Coolpad, HTC, Samsung
 * settings and ZTE ones. Each create call returns a new object.
 */
package app.volte;

import android.content.Context;

import androidx.core.util.Preconditions;

import com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService;
import com.valsaro.pr.adapt.android.settings.SystemSettings;

import app.singleton.PolicyConfig;

public abstract class VolteApiSelector {
    final Context context;
    final SystemSettings settings;
    final ImsVolteController volteController;
    /**
     * Used only for the settings API; the other fields are package-visible so subclasses can build
     * their own variants from them.
     */
    private final PolicyConfig config;

    VolteApiSelector(Context context, SystemSettings settings, ImsVolteController volteController,
                     PolicyConfig config) {
        this.context = context;
        this.settings = settings;
        this.volteController = volteController;
        this.config = config;
    }

    abstract VolteApi createPrimaryApi();
    abstract VolteApi createLgApi();

    VolteApi createCoolpadApi() {
        return new CoolpadVolteApi(volteController, settings);
    }

    VolteApi createHtcApi(ISipPresenceConfigureService service) {
        // Passes the service through Preconditions.checkNotNull before use, as HtcVolteApi also does.
        return new HtcVolteApi(Preconditions.checkNotNull(service));
    }

    VolteApi createSettingsApi() {
        return new SamsungVoLteApi(context, settings, config);
    }

    VolteApi createZteApi() {
        return new ZteVolteApi(settings);
    }
}
