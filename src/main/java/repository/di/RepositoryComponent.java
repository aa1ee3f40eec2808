/*
 * Declares the repository graph's two entry points: request factories over the instruction and
 * Pvpl local repositories.
 */
package repository.di;

import app.sync.RequestFactory;

import com.valsaro.pr.adapt.repository.instruction.InstructionLocalRepository;
import com.valsaro.pr.adapt.repository.instruction.PvplLocalRepository;

public interface RepositoryComponent {
    RequestFactory<InstructionLocalRepository> instructionSource();

    RequestFactory<PvplLocalRepository> pvplSource();
}
