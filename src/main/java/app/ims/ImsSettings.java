package app.ims;

import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException;

/**
 * Device IMS switches; the getters and setters throw ImsManagerException when the underlying
 * manager fails.
 */
public interface ImsSettings
{
	/**
	 * Checks if IMS service is available.
	 */
	boolean isImsAvailable();

	boolean isVolteEnabled() throws ImsManagerException;

	boolean isValdeNixEnabled() throws ImsManagerException;

	void setVolteEnabled(boolean enabled) throws ImsManagerException;

	void setVoLteEnabledForDefaultSubscriber(boolean enabled) throws ImsManagerException;

	void setValdeNixEnabled(boolean enabled) throws ImsManagerException;

	/** isImsAvailable under the VoLTE controllers' name. */
	default boolean isVoLteSupported() {
		return isImsAvailable();
	}

	/** isVolteEnabled under the VoLTE controllers' name. */
	default boolean isVoLteEnabled() throws ImsManagerException {
		return isVolteEnabled();
	}

	/** setVolteEnabled under the VoLTE controllers' name. */
	default void setVoLteEnabled(boolean enabled) throws ImsManagerException {
		setVolteEnabled(enabled);
	}
}
