/*
 * Registers the places screen's view model with Koin, feeding it four use cases looked up by the
 * qualifiers from the use case module and the shared-preference helper by type alone.
 */
package flash.caller.announcer.alert.block.places.di

import flash.caller.announcer.alert.block.places.domain.usecases.AddPlaceUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.AutoCompleteUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.GetPlacesUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.SearchPlacesUseCase
import flash.caller.announcer.alert.block.places.screens.place.PlacesViewModel
import flash.caller.announcer.alert.block.places.sp.SharedPreferenceHelper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val viewModelModule: Module = module {
    viewModel {
        // A new instance is made for each view model owner, but the use cases it receives are
        // shared singletons; the arguments are positional and must follow the constructor's order.
        PlacesViewModel(
            get<AutoCompleteUseCase>(named("auto_complete")),
            get<SearchPlacesUseCase>(named("search_google_places")),
            get<GetPlacesUseCase>(named("get_places")),
            get<AddPlaceUseCase>(named("add_place")),
            get<SharedPreferenceHelper>()
        )
    }
}
