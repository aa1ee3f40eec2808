// Stands in for retrofit2.Response under its shrunk name D.
package retrofit2

typealias D<T> = Response<T>
