package app.metadata.di;

import app.sync.RequestFactory;

import com.valsaro.pr.adapt.repository.metadata.MetadataRepository;

/**
 * Metadata provider component.
 */
public interface MetadataComponent {

    /**
     * Provides metadata.
     *
     * @return the metadata
     */
    RequestFactory<MetadataRepository> metadataProvider();
}
