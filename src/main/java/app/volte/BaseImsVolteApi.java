/*
 * Concrete ImsVolteController with no overrides, so the abstract controller's default IMS behavior
 * can be instantiated and injected.
 */
package app.volte;

import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

public class BaseImsVolteApi extends ImsVolteController {
    BaseImsVolteApi(Context context, SystemSettings settings) {
        super(context, settings);
    }
}
