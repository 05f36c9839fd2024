/*
 * Holds the catalog screen's category state. Categories are read from a database-backed
 * repository, each one gets its lesson count, the list is optionally sorted, exam categories with
 * zero lessons are dropped, and the result is published through LiveData. Add, remove, rename and
 * bulk delete run on a separate IO scope and then post true on changed. Sorting an existing list
 * and loading feature names each publish to their own LiveData.
 */
package com.meltavex.meltavex2.features.catalog.framework

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository.BYCategoryRepository
import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureRepository
import com.meltavex.meltavex2.features.catalog.core.usecase.category.AddCategory
import com.meltavex.meltavex2.features.catalog.core.usecase.category.GetAllCategories
import com.meltavex.meltavex2.features.catalog.core.usecase.category.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.category.RemoveCategories
import com.meltavex.meltavex2.features.catalog.core.usecase.category.RemoveCategory
import com.meltavex.meltavex2.features.catalog.core.usecase.category.RenameCategory
import com.meltavex.meltavex2.features.catalog.core.usecase.category.SortCategories
import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures
import com.meltavex.meltavex2.features.catalog.framework.db.category.CategoryDbDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.feature.FeatureDataSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CategoryViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * Unlike viewModelScope, jobs launched on this scope are not cancelled when the ViewModel is
     * cleared.
     */
    private val _coroutineScope = CoroutineScope(Dispatchers.IO)

    private val _categoryRepository = BYCategoryRepository(CategoryDbDataSource(application))
    private val _featureRepository = BYFeatureRepository(FeatureDataSource(application))

    /**
     * Every category use case shares one repository instance; SortCategories is built without any
     * repository.
     */
    private val _useCases = CategoryUseCases(
        getAllCategories = GetAllCategories(_categoryRepository),
        getLessonCount = GetLessonCount(_categoryRepository),
        addCategory = AddCategory(_categoryRepository),
        removeCategory = RemoveCategory(_categoryRepository),
        renameCategory = RenameCategory(_categoryRepository),
        removeCategories = RemoveCategories(_categoryRepository),
        sortCategories = SortCategories(),
        getAllFeatures = GetAllFeatures(_featureRepository)
    )


    /**
     * categories and categoriesDataBinding receive the same filtered content, but as separate list
     * instances, and only categories is wrapped in a ConsumableValue.
     */
    val categories = MutableLiveData<ConsumableValue<MutableList<BYCategoryDataModel>?>>()
    val categoriesDataBinding = MutableLiveData<List<BYCategoryDataModel>?>()
    val categoriesSorted = MutableLiveData<ConsumableValue<MutableList<BYCategoryDataModel>?>>()
    val changed = MutableLiveData<ConsumableValue<Boolean>>()
    val features = MutableLiveData<ConsumableValue<MutableList<String>>>()

    /**
     * Starts true so observers see loading before the first result arrives.
     */
    private val _dataIsLoading = MutableLiveData<Boolean>(true)
    val dataIsLoading: LiveData<Boolean> get() = _dataIsLoading


    fun loadCategories(sortState: SortType?) {
        // Shows loading only while categories has never received a value; on later reloads the
        // current list stays visible and this sets false.
        _dataIsLoading.value = categories.value == null
        viewModelScope.launch(Dispatchers.IO) {
            // Lesson counts are fetched one call per category and written into the models before
            // sorting and filtering, because the filter below reads lessonCount.
            var result = _useCases.getAllCategories()
            result?.forEach { catagory->
                catagory.lessonCount = _useCases.getLessonCount(catagory.categoryId).toInt()
            }
            if (sortState != null) {
                // A null sortState keeps the order returned by getAllCategories.
                result = _useCases.sortCategories(result?.toMutableList(), sortState)
            }
            // Exam categories without lessons are hidden
            categoriesDataBinding.postValue(result?.filter { !(it.categoryType == CategoryType.EXAM && it.lessonCount == 0) }?.toMutableList())
            // Filtering runs again here, so this list is a separate instance. For example, an EXAM
            // category with 0 lessons is dropped, while an EXAM with 3 lessons or a non-exam
            // category with 0 lessons is kept.
            categories.postConsumedValue(result?.filter { !(it.categoryType == CategoryType.EXAM && it.lessonCount == 0) }?.toMutableList())
            // postValue is needed because this code runs on an IO thread, not the main thread.
            _dataIsLoading.postValue(false)
        }
    }

    fun deleteCategories(categories: List<BYCategoryDataModel>) {
        _coroutineScope.launch {
            _useCases.removeCategories(categories)
            // Posted only after the use case returns, so an exception from it leaves changed
            // untouched.
            changed.postConsumedValue(true)
        }
    }

    fun save(categoryDataModel: BYCategoryDataModel) {
        _coroutineScope.launch {
            _useCases.addCategory(categoryDataModel)
            changed.postConsumedValue(true)
        }
    }

    fun remove(categoryDataModel: BYCategoryDataModel) {
        _coroutineScope.launch {
            _useCases.removeCategory(categoryDataModel)
            changed.postConsumedValue(true)
        }
    }

    fun rename(categoryDataModel: BYCategoryDataModel) {
        _coroutineScope.launch {
            _useCases.renameCategory(categoryDataModel)
            changed.postConsumedValue(true)
        }
    }

    fun sort(categories: MutableList<Any>, sortState: SortType?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Elements that are not BYCategoryDataModel are discarded, so the sorted result can be
            // shorter than the input. The exam filter is not applied here.
            val sorted = _useCases.sortCategories(categories.filterIsInstance<BYCategoryDataModel>().toMutableList(), sortState)
            categoriesSorted.postConsumedValue(sorted)
        }
    }

    fun loadFeatures() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = _useCases.getAllFeatures()
            // The whole feature list is published as one consumable value.
            features.postConsumedValue(result)
        }
    }


}
