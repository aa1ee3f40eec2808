package app.di9;

import app.sync.RequestFactory;

/**
 * Entry point of the ping graph. Instances come from RepositoryComponent.builder().build().
 */
public interface PingComponent {

    /**
     * @return the {@link RequestFactory} of the ping repository
     */
    RequestFactory<com.valsaro.pr.adapt.repository.ping.PingRepository> pingRepository();
}
