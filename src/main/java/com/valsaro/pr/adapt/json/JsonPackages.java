/*
 * Lists, in two constants, the package names and the json classes tied to GSON serialization.
 */
package com.valsaro.pr.adapt.json;

import java.util.Arrays;
import java.util.List;

public class JsonPackages {
    /**
     * Package names related to the GSON serializable classes
     */
    public static final String[] PACKAGE_NAMES = {
            "com.valsaro.pr.adapt.api",
            "com.valsaro.pr.adapt.api.processors",
            "com.valsaro.pr.adapt.api.commands",
            "com.valsaro.pr.adapt.utils",
            "com.valsaro.pr.adapt.utils.instructionprocessing",
            "com.valsaro.pr.adapt.model",
            "com.valsaro.pr.adapt.model.dependency"
    };

    /**
     * Nine classes appear here; CommandDAO, InstructionDAO, InstructionStatus, SkuAssignmentData
     * and the nested NotificationStatus are not listed. Arrays.asList returns a fixed-size list,
     * so add or remove throws UnsupportedOperationException.
     */
    public static final List<Class<? extends GsonSerializable>> SERIALIZABLE_CLASSES = Arrays.asList(
            DeviceStatusResultsDAO.class,
            NotificationStatusDao.class,
            NotificationActionHandlerService$Result.class,
            GetStorageLevelCommandProcessor$StorageLevel.class,
            GetAdaptStatusCommandProcessor$AdaptStatus.class,
            GetAppLastOpenedCommandProcessor$AppUsageStats.class,
            GetAppStatsCommandProcessor$AppStatsResponse.class,
            GetAppStatsCommandProcessor$AppUsageStats.class,
            IsPackageInstalledCommandProcessor$IsPackageInstalledResult.class
    );
}
