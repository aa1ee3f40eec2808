package app.kernel;

import app.text.m_2;

/**
 * Source of kernel information; load() may return an empty result.
 */
public interface KernelInfoProvider {
    m_2<KernelInfo> load();
}
