/*
 * Wires the places feature's use cases into Koin: each is built by a plain factory from one
 * repository and registered under a string qualifier. Koin creates each one on first request and
 * reuses it for the container's lifetime. The qualifier strings are the contract with the view
 * model module, which requests the use cases by the same names.
 */
package flash.caller.announcer.alert.block.places.di

import flash.caller.announcer.alert.block.places.data.local.repository.AddPlaceRepository
import flash.caller.announcer.alert.block.places.data.local.repository.DeletePlaceRepository
import flash.caller.announcer.alert.block.places.data.local.repository.GetPlacesRepository
import flash.caller.announcer.alert.block.places.data.remote.repository.AutoCompleteRepository
import flash.caller.announcer.alert.block.places.data.remote.repository.SearchPlacesRepository
import flash.caller.announcer.alert.block.places.domain.usecases.AddPlaceUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.AutoCompleteUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.DeletePlaceUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.GetPlacesUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.SearchPlacesUseCase
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Each use case is registered as a named singleton so view models can request it by qualifier.
val useCaseModule: Module = module {
    // Each bare get() resolves the repository by the factory's parameter type with no qualifier; a
    // misspelled qualifier on either side only fails at run time, when Koin cannot find the
    // definition.
    single(named("auto_complete")) { provideAutoCompleteUseCase(get()) }
    single(named("search_google_places")) { provideSearchPlacesUseCase(get()) }
    single(named("get_places")) { provideGetPlacesUseCase(get()) }
    single(named("add_place")) { provideAddPlaceUseCase(get()) }
    single(named("delete_place")) { provideDeletePlaceUseCase(get()) }
}

/**
 * Stateless factories that take the repository as an argument, so they also work outside Koin.
 */
fun provideAddPlaceUseCase(addPlaceRepository: AddPlaceRepository): AddPlaceUseCase =
    AddPlaceUseCase(addPlaceRepository)

fun provideAutoCompleteUseCase(autoCompleteRepository: AutoCompleteRepository): AutoCompleteUseCase =
    AutoCompleteUseCase(autoCompleteRepository)

fun provideDeletePlaceUseCase(deletePlaceRepository: DeletePlaceRepository): DeletePlaceUseCase =
    DeletePlaceUseCase(deletePlaceRepository)

fun provideGetPlacesUseCase(getPlacesRepository: GetPlacesRepository): GetPlacesUseCase =
    GetPlacesUseCase(getPlacesRepository)

fun provideSearchPlacesUseCase(searchPlacesRepository: SearchPlacesRepository): SearchPlacesUseCase =
    SearchPlacesUseCase(searchPlacesRepository)
