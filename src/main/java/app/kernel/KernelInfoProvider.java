/*
 * Contract for loading kernel details, empty when they cannot be read.
 */
package app.kernel;

import app.text.OptionalValue;

public interface KernelInfoProvider {
    OptionalValue<KernelInfo> load();
}
