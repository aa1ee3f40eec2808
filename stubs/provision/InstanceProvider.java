// Stands in for javax.inject.Provider under the name provision.InstanceProvider (a p3.a_2).
package provision;

public interface InstanceProvider<T> extends p3.a_2<T> {
}
