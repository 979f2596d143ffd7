/*
 * Common shape for use cases: one suspend invoke taking one parameter.
 */
package flash.caller.announcer.alert.block.places.domain.usecases

interface BaseUseCase<in Parameter, out Result> {
    suspend operator fun invoke(parameter: Parameter): Result
}
