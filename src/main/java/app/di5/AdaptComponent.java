package app.di5;

import app.dependency.DependencyProcessor;
import com.valsaro.pr.adapt.AppSettings;
import com.valsaro.pr.adapt.CallbackFactory;
import com.valsaro.pr.adapt.ReceiverInjector;
import com.valsaro.pr.adapt.api.CommandProcessorFactory;
import com.valsaro.pr.adapt.api.CommandsProcessor;
import com.valsaro.pr.adapt.api.InstructionProcessor;
import com.valsaro.pr.adapt.api.InstructionProcessorFactory;
import com.valsaro.pr.adapt.api.ProcessingEngine;
import com.valsaro.pr.adapt.api.command.Command2;
import com.valsaro.pr.adapt.api.processor.CommandProcessor;
import com.valsaro.pr.adapt.api.processor.CommandProcessorTable;
import com.valsaro.pr.adapt.appmanager.gui.AppListViewModel;
import com.valsaro.pr.adapt.appmanager.gui.AppListViewModelInjector;
import com.valsaro.pr.adapt.cm.CloudMessageService;
import com.valsaro.pr.adapt.cm.CloudMessageServiceInjector;
import com.valsaro.pr.adapt.cm.CmRegistrationWorker;
import com.valsaro.pr.adapt.cm.CmRegistrationWorkerInjector;
import com.valsaro.pr.adapt.cm.gps.GpsDialogActivity;
import com.valsaro.pr.adapt.cm.gps.PlayServicesDialogHelper;
import com.valsaro.pr.adapt.cm.gps.PlayServicesDialogHelperFactory;
import com.valsaro.pr.adapt.data.auth.AuthWorker;
import com.valsaro.pr.adapt.data.auth.AuthWorkerInjector;
import com.valsaro.pr.adapt.data.auth.OtpWorker;
import com.valsaro.pr.adapt.data.auth.OtpWorkerInjector;
import com.valsaro.pr.adapt.data.files.CleanupWorkerInjector;
import com.valsaro.pr.adapt.data.files.FilesCleanupWorker;
import com.valsaro.pr.adapt.data.instruction.InstructionEnqueuingWorker;
import com.valsaro.pr.adapt.data.instruction.InstructionEnqueuingWorkerInjector;
import com.valsaro.pr.adapt.data.instruction.InstructionProcessingWorker;
import com.valsaro.pr.adapt.data.instruction.InstructionProcessingWorkerInjector;
import com.valsaro.pr.adapt.data.instruction.InstructionReportWorker;
import com.valsaro.pr.adapt.data.instruction.InstructionResumingWorker;
import com.valsaro.pr.adapt.data.instruction.InstructionResumingWorkerInjector;
import com.valsaro.pr.adapt.data.instruction.InstructionSyncWorker;
import com.valsaro.pr.adapt.data.instruction.PvplProcessingWorker;
import com.valsaro.pr.adapt.data.instruction.PvplProcessingWorkerInjector;
import com.valsaro.pr.adapt.data.instruction.PvplReportWorker;
import com.valsaro.pr.adapt.data.instruction.PvplReportWorkerInjector;
import com.valsaro.pr.adapt.data.instruction.PvplResumingWorker;
import com.valsaro.pr.adapt.data.instruction.PvplResumingWorkerInjector;
import com.valsaro.pr.adapt.data.instruction.PvplSyncWorker;
import com.valsaro.pr.adapt.data.instruction.PvplSyncWorkerInjector;
import com.valsaro.pr.adapt.data.integrator.TempIdSyncWorker;
import com.valsaro.pr.adapt.data.integrator.TempIdSyncWorkerInjector;
import com.valsaro.pr.adapt.data.messaging.DownstreamProcessingWorker;
import com.valsaro.pr.adapt.data.messaging.DownstreamProcessingWorkerInjector;
import com.valsaro.pr.adapt.data.metadata.MetadataEngine;
import com.valsaro.pr.adapt.data.metadata.MetadataEngineFactory;
import com.valsaro.pr.adapt.data.metadata.MetadataReportWorker;
import com.valsaro.pr.adapt.data.metadata.MetadataReportWorkerInjector;
import com.valsaro.pr.adapt.data.ping.PingWorker;
import com.valsaro.pr.adapt.data.settings.SettingsUpdateWorker;
import com.valsaro.pr.adapt.datasms.DataSMSReceiver;
import com.valsaro.pr.adapt.datasms.DataSMSReceiverInjector;
import com.valsaro.pr.adapt.engine.CloudWorker;
import com.valsaro.pr.adapt.engine.CloudWorkerInjector;
import com.valsaro.pr.adapt.engine.LaunchSchedulingWorker;
import com.valsaro.pr.adapt.engine.LaunchSchedulingWorkerInjector;
import com.valsaro.pr.adapt.engine.LaunchSequenceWorker;
import com.valsaro.pr.adapt.engine.LaunchSequenceWorkerInjector;
import com.valsaro.pr.adapt.engine.ResetAdaptWorker;
import com.valsaro.pr.adapt.engine.ResetAdaptWorkerInjector;
import com.valsaro.pr.adapt.engine.SyncWorker;
import com.valsaro.pr.adapt.engine.SyncWorkerInjector;
import com.valsaro.pr.adapt.init.AdaptInitializer;
import com.valsaro.pr.adapt.integrator.IntegratorContentProvider;
import com.valsaro.pr.adapt.integrator.IntegratorContentProviderInjector;
import com.valsaro.pr.adapt.integrator.IntegratorEngine;
import com.valsaro.pr.adapt.integrator.IntegratorEngineFactory;
import app.init.AdaptInitializerInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import java.util.Map;
import javax.inject.Provider;

/**
 * The worker and service graph: fills the fields of the workers, services, the provider and the
 * initializer from the root graph. Every binding made here is built once and shared.
 */
public final class AdaptComponent implements Injector {
    private final AppGraph appGraph;

    private final Provider<AppSettings> appSettingsProvider;

    private final Provider<PlayServicesDialogHelper> playServicesDialogHelperProvider;

    private final Provider<IntegratorEngine> integratorEngineProvider;

    private final Provider<MetadataEngine> metadataEngineProvider;

    private final Provider<CommandsProcessor> commandsProcessorProvider;

    private final Provider<InstructionProcessor> instructionProcessorProvider;

    private final Provider<ProcessingEngine> processingEngineProvider;

    private AdaptComponent(final AppGraph appGraph, final ProcessingProvider processingProvider) {
        this.appGraph = appGraph;
        this.appSettingsProvider = once(() -> CallbackFactory.newInstance(appGraph.getPreferences()));
        this.playServicesDialogHelperProvider = once(() -> PlayServicesDialogHelperFactory.newPlayServicesDialogHelper(appGraph.getContext(), appGraph.getAppSettings(), appGraph.getPreferences()));
        this.integratorEngineProvider = once(() -> IntegratorEngineFactory.newInstance(appGraph.getContext(), appGraph.getWorkScheduler(), appGraph.getDeployment(), appGraph.getUsageStatsManager(), appGraph.getStorageStatsManager(), appGraph.getInstructionProgressStore()));
        this.metadataEngineProvider = once(() -> MetadataEngineFactory.newInstance(appGraph.getDeployment(), appGraph.getMetadataCollector(), appGraph.getPackagesAnalyticsCollector()));
        this.commandsProcessorProvider = once(() -> CommandsProcessorFactory.provideCommandsProcessor(processingProvider, commandProcessors()));
        this.instructionProcessorProvider = once(() -> InstructionProcessorFactory.newInstance(commandsProcessorProvider.get(), new DependencyProcessor(), CommandProcessorFactory.newInstance(appGraph.getContext(), appGraph.getDeviceState(), appGraph.getProcessingManager()), appGraph.getDeviceState(), appGraph.getLogManager()));
        this.processingEngineProvider = once(() -> ProcessingEngineFactory.provideProcessingEngine(processingProvider, instructionProcessorProvider.get(), appGraph.getInstructionProgressStore(), appGraph.getNotificationEngine(), appGraph.getIntegratorBroadcaster()));
    }

    /**
     * Wraps a binding so that it is built on first use and the same instance is returned after.
     */
    private static <T> Provider<T> once(Provider<T> factory) {
        return DoubleCheck.provider(factory);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The command-name to processor table that CommandsProcessor looks commands up in.
     */
    private Map<String, Provider<CommandProcessor<? extends Command2>>> commandProcessors() {
        return CommandProcessorTable.create(appGraph);
    }

    private void injectCloudWorker(CloudWorker instance) {
        CloudWorkerInjector.injectDeployment(instance, appGraph.getDeployment());
        CloudWorkerInjector.injectAdaptState(instance, appGraph.getAdaptState());
    }

    private void injectSyncWorker(SyncWorker instance) {
        // A SyncWorker is a CloudWorker: its deployment and state are injected first, as a members
        // injector does for the superclass.
        injectCloudWorker(instance);
        SyncWorkerInjector.injectSyncClient(instance, appGraph.getAppSettings());
        SyncWorkerInjector.injectSettings(instance, appSettingsProvider.get());
        SyncWorkerInjector.injectSyncScheduler(instance, appGraph.getRequestRunner());
    }

    @Override
    public void injectDownstreamProcessingWorker(DownstreamProcessingWorker module) {
        DownstreamProcessingWorkerInjector.injectDeployment(module, appGraph.getDeployment());
        DownstreamProcessingWorkerInjector.injectEngine(module, appGraph.getSystemInfoReport());
    }

    @Override
    public void injectGpsDialogActivity(GpsDialogActivity module) {
        module.setGpsAvailability(playServicesDialogHelperProvider.get());
    }

    @Override
    public void injectFilesCleanupWorker(FilesCleanupWorker module) {
        CleanupWorkerInjector.injectDeployment(module, appGraph.getDeployment());
    }

    @Override
    public void injectPvplSyncWorker(PvplSyncWorker module) {
        PvplSyncWorkerInjector.injectHandler(module, appGraph.getAppSettings());
        PvplSyncWorkerInjector.injectDeployment(module, appGraph.getDeployment());
    }

    @Override
    public void injectResetAdaptWorker(ResetAdaptWorker module) {
        injectCloudWorker(module);
        ResetAdaptWorkerInjector.injectEngine(module, appGraph.getWorkScheduler());
        module.setRepositoryCleaner(appGraph.getRepositoryCleaner());
    }

    @Override
    public void injectInstructionReportWorker(InstructionReportWorker module) {
        injectSyncWorker(module);
    }

    @Override
    public void injectCmRegistrationWorker(CmRegistrationWorker module) {
        injectCloudWorker(module);
        module.setGpsAvailability(playServicesDialogHelperProvider.get());
        CmRegistrationWorkerInjector.setEngine(module, appGraph.getWorkScheduler());
    }

    @Override
    public void injectPingWorker(PingWorker module) {
        injectSyncWorker(module);
    }

    @Override
    public void injectCloudMessageService(CloudMessageService module) {
        CloudMessageServiceInjector.setEngine(module, appGraph.getWorkScheduler());
    }

    @Override
    public void injectLaunchSequenceWorker(LaunchSequenceWorker module) {
        LaunchSequenceWorkerInjector.injectDeployment(module, appGraph.getDeployment());
        LaunchSequenceWorkerInjector.injectAppState(module, appGraph.getSystemInfoReport());
        LaunchSequenceWorkerInjector.injectSettings(module, appSettingsProvider.get());
        LaunchSequenceWorkerInjector.injectRootChecker(module, appGraph.getRootChecker());
        module.setRebootProcessManager(appGraph.getRebootManager());
        module.setPhoneIdsCollector(appGraph.getPhoneIdsProvider());
    }

    @Override
    public void injectInstructionEnqueuingWorker(InstructionEnqueuingWorker module) {
        InstructionEnqueuingWorkerInjector.injectResult(module, appGraph.getProcessingManager());
    }

    @Override
    public void injectDataSMSReceiver(DataSMSReceiver module) {
        DataSMSReceiverInjector.injectScheduler(module, appGraph.getWorkScheduler());
    }

    @Override
    public void injectInstructionProcessingWorker(InstructionProcessingWorker module) {
        InstructionProcessingWorkerInjector.injectDeployment(module, appGraph.getDeployment());
        InstructionProcessingWorkerInjector.injectEngine(module, processingEngineProvider.get());
    }

    @Override
    public void injectOtpWorker(OtpWorker module) {
        OtpWorkerInjector.injectDeployment(module, appGraph.getDeployment());
        OtpWorkerInjector.injectCipher(module, appGraph.getCipher());
        OtpWorkerInjector.injectAuthenticator(module, appGraph.getAuthenticator());
    }

    @Override
    public void injectIntegratorContentProvider(IntegratorContentProvider module) {
        IntegratorContentProviderInjector.injectEngine(module, integratorEngineProvider.get());
    }

    @Override
    public void injectAuthWorker(AuthWorker module) {
        AuthWorkerInjector.injectDeployment(module, appGraph.getDeployment());
    }

    @Override
    public void injectInstructionSyncWorker(InstructionSyncWorker module) {
        injectSyncWorker(module);
    }

    @Override
    public void injectMetadataReportWorker(MetadataReportWorker module) {
        injectSyncWorker(module);
        MetadataReportWorkerInjector.injectEngine(module, metadataEngineProvider.get());
    }

    @Override
    public void injectPvplProcessingWorker(PvplProcessingWorker module) {
        PvplProcessingWorkerInjector.injectDeployment(module, appGraph.getDeployment());
        PvplProcessingWorkerInjector.injectEngine(module, processingEngineProvider.get());
    }

    @Override
    public void injectPvplResumingWorker(PvplResumingWorker module) {
        PvplResumingWorkerInjector.injectDeployment(module, appGraph.getDeployment());
    }

    @Override
    public void injectPvplReportWorker(PvplReportWorker module) {
        injectSyncWorker(module);
        PvplReportWorkerInjector.injectTelephony(module, appGraph.getPhoneIdsProvider());
    }

    @Override
    public void injectTempIdSyncWorker(TempIdSyncWorker module) {
        TempIdSyncWorkerInjector.injectDeployment(module, appGraph.getDeployment());
    }

    @Override
    public void injectInstructionResumingWorker(InstructionResumingWorker module) {
        InstructionResumingWorkerInjector.injectDeployment(module, appGraph.getDeployment());
    }

    @Override
    public void injectAppListViewModel(AppListViewModel module) {
        AppListViewModelInjector.setPackageMonitor(module, appGraph.getPackageMonitor());
    }

    @Override
    public void injectSettingsUpdateWorker(SettingsUpdateWorker module) {
        injectSyncWorker(module);
    }

    @Override
    public void injectLaunchSchedulingWorker(LaunchSchedulingWorker module) {
        LaunchSchedulingWorkerInjector.injectAdaptState(module, appGraph.getAdaptState());
        LaunchSchedulingWorkerInjector.injectSettings(module, appSettingsProvider.get());
        LaunchSchedulingWorkerInjector.injectDeployment(module, appGraph.getDeployment());
        LaunchSchedulingWorkerInjector.injectEngine(module, appGraph.getWorkScheduler());
    }

    @Override
    public void injectAdaptInitializer(AdaptInitializer module) {
        AdaptInitializerInjector.setConfig(module, appGraph.getAppSettings());
        AdaptInitializerInjector.setEngine(module, appGraph.getWorkScheduler());
        AdaptInitializerInjector.setLogManager(module, appGraph.getLogManager());
        AdaptInitializerInjector.setStorage(module, appGraph.getCrashHandler());
        AdaptInitializerInjector.setSettings(module, appGraph.getProcessKiller());
        AdaptInitializerInjector.setUtils(module, appGraph.getFileAccessChecker());
    }

    public static final class Builder {
        private AppGraph appGraph;

        private ProcessingProvider processingProvider;

        private Builder() {
        }

        public Builder appGraph(AppGraph appGraph) {
            this.appGraph = Preconditions.checkNotNull(appGraph);
            return this;
        }

        public Builder processingProvider(ProcessingProvider processingProvider) {
            this.processingProvider = Preconditions.checkNotNull(processingProvider);
            return this;
        }

        public Injector build() {
            Preconditions.checkBuilderRequirement(appGraph, AppGraph.class);
            Preconditions.checkBuilderRequirement(processingProvider, ProcessingProvider.class);
            return new AdaptComponent(appGraph, processingProvider);
        }
    }
}
