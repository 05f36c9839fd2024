/*
 * Feeds the lesson catalog screen. It builds its repositories and use cases from the application
 * context, runs each request on an IO coroutine, and reports results by posting to LiveData fields
 * the UI observes. Most results go through postConsumedValue into ConsumableValue wrappers;
 * lessonsDataBinding, isSharing, isSorting and dataIsLoading carry plain values. Writes (save,
 * remove, rename, removeList) only post true to changed and return no data, so any refresh is left
 * to the observer. Sharing takes two calls: isShareable posts a flag with its lesson, then
 * shareLesson posts either a finished message or an error text.
 */
package com.meltavex.meltavex2.features.catalog.framework

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureRepository
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository
import com.meltavex.meltavex2.features.catalog.core.repository.userRepository.BYUserRepository
import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.AddLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetAllLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetFileCardCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.IsShareable
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RenameLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.ShareLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.SortLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.user.IsUserAnonymous
import com.meltavex.meltavex2.features.catalog.framework.db.feature.FeatureDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.LessonDbDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.user.UserDataSource
import com.meltavex.meltavex2.features.catalog.framework.rest.ShareLessonApi
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LessonViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Unlike viewModelScope, this scope is not tied to the view model, so jobs launched on it are
     * not cancelled when the view model is cleared.
     */
    private val _coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * The lesson data source also receives the share API, so sharing goes through the same
     * repository as the database operations.
     */
    private val _lessonRepository = BYLessonRepository(
        LessonDbDataSource(application, ShareLessonApi())
    )
    private val _featureRepository = BYFeatureRepository(
        FeatureDataSource(application)
    )
    private val _userRepository = BYUserRepository(UserDataSource(application))
    /**
     * Every lesson use case wraps the one lesson repository; SortLessons takes no repository and
     * works only on the list it is passed.
     */
    private val _useCases = LessonUseCases(
        getAllLessons = GetAllLessons(_lessonRepository),
        addLesson = AddLesson(_lessonRepository),
        getLessonsCount = GetLessonCount(_lessonRepository),
        getFileCardCount = GetFileCardCount(_lessonRepository),
        removeLesson = RemoveLesson(_lessonRepository),
        renameLesson = RenameLesson(_lessonRepository),
        removeLessons = RemoveLessons(_lessonRepository),
        isShareable = IsShareable(_lessonRepository),
        shareLesson = ShareLesson(_lessonRepository),
        sortLessons = SortLessons(),
        getAllFeatures = GetAllFeatures(_featureRepository),
        userAnonymous = IsUserAnonymous(_userRepository)
    )

    /**
     * Receives the same loaded list as lessonsDataBinding, but wrapped in ConsumableValue.
     */
    val lessons = MutableLiveData<ConsumableValue<List<BYLessonDataModel>>>()
    val lessonsDataBinding = MutableLiveData<List<BYLessonDataModel>>()
    val changed = MutableLiveData<ConsumableValue<Boolean>>()
    val isSharing = MutableLiveData<Boolean>()
    /**
     * The lesson travels with the result so the observer knows which lesson the flag refers to.
     */
    var isShareable = MutableLiveData<ConsumableValue<Pair<Boolean, BYLessonDataModel>>>()
    val shareLessonContent = MutableLiveData<ConsumableValue<String>>()
    val lessonsSorted = MutableLiveData<ConsumableValue<List<BYLessonDataModel>>>()
    val isSorting = MutableLiveData<Boolean>()
    val features = MutableLiveData<ConsumableValue<List<String>>>()
    val isUserAnonymous = MutableLiveData<ConsumableValue<Boolean>>()
    /**
     * Starts true so the loading state holds before the first loadLessons finishes.
     */
    private val _dataIsLoading = MutableLiveData(true)
    val dataIsLoading: LiveData<Boolean> = _dataIsLoading

    val showErrorMessage = MutableLiveData<ConsumableValue<String>>()

    fun loadLessons(
        categoryId: Long,
        sortState: SortType?,
        isCommercial: Boolean,
        isExam: Boolean
    ) {
        // The loading indicator is only shown while no lessons have been loaded yet
        _dataIsLoading.value = lessons.value == null
        viewModelScope.launch(Dispatchers.IO) {
            // After the lessons are fetched, each one is enriched with two more queries. A
            // category with 10 lessons therefore costs 1 + 20 use case calls. A null result skips
            // the enrichment and stays null.
            var list: List<BYLessonDataModel>? = _useCases.getAllLessons(
                categoryId,
                0,
                isCommercial,
                isExam
            )
                ?.also { lessonList ->
                    lessonList.forEach { lesson ->
                        lesson.lessonCount = _useCases.getLessonsCount(lesson.lessonId)
                        lesson.cardCount = _useCases.getFileCardCount(lesson.lessonId)
                    }
                }
            // Sorting is skipped when sortState is null. A null list is passed on as null.
            if (sortState != null) {
                list = _useCases.sortLessons(list?.toMutableList(), sortState)
            }

            // Each LiveData gets its own list instance from toMutableList, although the lesson
            // objects inside are shared.
            lessonsDataBinding.postValue(list?.toMutableList())
            lessons.postConsumedValue(list?.toMutableList())
            // Posted only after both lists, whether the result was null or not.
            _dataIsLoading.postValue(false)
        }
    }

    /**
     * Completion is signalled only through changed; the saved lesson is not returned.
     */
    fun save(lessonDataModel: BYLessonDataModel) {
        _coroutineScope
            .launch {
                _useCases.addLesson(lessonDataModel)
                changed.postConsumedValue(true)
            }
    }

    fun isShareable(lessonDataModel: BYLessonDataModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // Posted before the check runs, so the UI can show progress while the repository
            // answers.
            isSharing.postValue(true)
            isShareable.postConsumedValue(Pair(_useCases.isShareable(lessonDataModel), lessonDataModel))
        }
    }

    fun shareLesson(lessonDataModel: BYLessonDataModel) {

        // Handles a failure of the share use case. A null exception message becomes an empty
        // string, which is both logged and posted to showErrorMessage.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val errorMessage = e.message ?: ""
            BYLogger.log("ShareViewModel",
                module = BYLogSettings.Module.UI,
                level = BYLogSettings.Level.e,
                message = "Create sharing link for lesson ${lessonDataModel.cloudId} failed: $errorMessage")

            showErrorMessage.postConsumedValue(errorMessage)
        }

        viewModelScope.launch(exceptionHandler + Dispatchers.IO) {

            _useCases.shareLesson(lessonDataModel).let {
                shareLessonContent.postConsumedValue(createShareMessage(lessonDataModel = lessonDataModel, sharingLink = it))
            }
        }
    }

    /**
     * Fills the resource text by replacing the literal tokens "%1" and "%2" rather than using
     * format arguments. For a lesson named "Verbs" and link L, "%1" becomes "Verbs" and "%2"
     * becomes L followed by two newlines.
     */
    private fun createShareMessage(lessonDataModel: BYLessonDataModel, sharingLink: String) = getApplication<Application>()
        .resources.let {
            it.getString(R.string.sync_share_lesson)
                .replace("%1", lessonDataModel.name)
                .replace("%2", "$sharingLink\n\n")
    }

    fun remove(lessonDataModel: BYLessonDataModel) {
        _coroutineScope
            .launch {
                _useCases.removeLesson(lessonDataModel)
                changed.postConsumedValue(true)
            }
    }

    fun rename(lessonDataModel: BYLessonDataModel) {
        _coroutineScope
            .launch {
                _useCases.renameLesson(lessonDataModel)
                changed.postConsumedValue(true)
            }
    }

    fun removeList(lessons: List<BYLessonDataModel>) {
        _coroutineScope
            .launch {
                // The use case receives a mutable copy of the caller's list.
                _useCases.removeLessons(lessons.toMutableList())
                changed.postConsumedValue(true)
            }
    }

    /**
     * postValue works from any thread, so the flag can be set before the job starts. Elements that
     * are not BYLessonDataModel are dropped silently: a list of five items holding one other
     * object yields four sorted lessons. The result goes to lessonsSorted, not to lessons.
     */
    fun sort(lessons: MutableList<*>, sortState: SortType?) {
        isSorting.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            _useCases.sortLessons(
                lessons
                    .mapNotNull { it as? BYLessonDataModel }
                    .toMutableList(),
                sortState
            ).let {
                lessonsSorted.postConsumedValue(it)
            }
        }
    }

    fun loadFeatures() {
        viewModelScope.launch(Dispatchers.IO) {
            // A null feature list is posted as null.
            features.postConsumedValue(_useCases.getAllFeatures()?.toMutableList())
        }
    }

    fun isUserAnonymous() {
        viewModelScope.launch(Dispatchers.IO) {
            isUserAnonymous.postConsumedValue(_useCases.userAnonymous())
        }
    }
}
