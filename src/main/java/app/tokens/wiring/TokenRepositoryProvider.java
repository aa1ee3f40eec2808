package app.tokens.wiring;

import app.sync.RequestFactory;
import com.valsaro.pr.adapt.repository.cm.CmTokenRepository;

/**
 * Provides the CM token repository.
 */
public interface TokenRepositoryProvider {
    /**
     * @return Request factory for the CM token repository.
     */
    RequestFactory<CmTokenRepository> repository();
}
