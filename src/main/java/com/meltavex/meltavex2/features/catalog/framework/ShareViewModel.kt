/*
 * Loads a screen's sublessons and filecards from local repositories and publishes them through
 * LiveData, along with loading flags and share and user results posted via postConsumedValue. The
 * constructor wires four repositories into one use-case bundle. Each load runs on an IO coroutine,
 * drops items the user has hidden, sorts the rest and posts them. Deleting is two steps: a hide
 * method removes the item from the visible list and records it as hidden, then either an undo
 * method puts it back or a remove method deletes it through the repository and forgets the hidden
 * entry.
 */
package com.meltavex.meltavex2.features.catalog.framework

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureRepository
import com.meltavex.meltavex2.features.catalog.core.repository.filecardRepository.BYFilecardRepository
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository
import com.meltavex.meltavex2.features.catalog.core.repository.userRepository.BYUserRepository
import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.GetAllFilecardsForPreview
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.RemoveFilecard
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.RemoveLessonFilecardList
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.SetFavourite
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.SortFilecards
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.AddLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetAllLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetFileCardCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.IsShareable
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RenameLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.ShareLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.SortLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.user.IsUserAnonymous
import com.meltavex.meltavex2.features.catalog.framework.db.feature.FeatureDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.filecard.FileCardDbDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.LessonDbDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.user.UserDataSource
import com.meltavex.meltavex2.features.catalog.framework.rest.ShareLessonApi

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.concurrent.CopyOnWriteArrayList

class ShareViewModel(application: Application) : AndroidViewModel(application) {

    private val _useCases: SublessonFilecardUseCases
    /**
     * Nothing in this class cancels this scope, unlike viewModelScope, so writes launched here
     * (save, remove, rename, favourite) are not bound to the ViewModel's lifetime.
     */
    private val _coroutineScope = CoroutineScope(Dispatchers.IO)
    private val _filecardSublessonRepository =
        BYFilecardRepository(
            FileCardDbDataSource(application)
        )
    private val _featureRepository =
        BYFeatureRepository(
            FeatureDataSource(application)
        )

    /**
     * The lesson data source also receives ShareLessonApi, so one repository serves both local
     * lesson queries and sharing.
     */
    private val _lessonRepository =
        BYLessonRepository(
            LessonDbDataSource(
                application, ShareLessonApi()
            )
        )

    private val _userRepository =
        BYUserRepository(
            UserDataSource(application)
        )

    init {
        // Built once in the constructor. SortFilecards and SortLessons take no repository.
        _useCases = SublessonFilecardUseCases(
            GetAllFilecardsForPreview(_filecardSublessonRepository),
            RemoveFilecard(_filecardSublessonRepository),
            SetFavourite(_filecardSublessonRepository),
            SortFilecards(),
            GetAllFeatures(_featureRepository),
            GetAllLessons(_lessonRepository),
            AddLesson(_lessonRepository),
            GetFileCardCount(_lessonRepository),
            GetLessonCount(_lessonRepository),
            RemoveLesson(_lessonRepository),
            RenameLesson(_lessonRepository),
            RemoveLessonFilecardList(_filecardSublessonRepository),
            IsShareable(_lessonRepository),
            ShareLesson(_lessonRepository),
            SortLessons(),
            IsUserAnonymous(_userRepository)
        )
    }

    /********************** Filecards ****************************/
    val features = MutableLiveData<List<String>>()
    val filecards = MutableLiveData<List<BYFilecardDataModel>>(emptyList())
    val selectedPos = MutableLiveData<Pair<Int, Boolean>>()
    val reloadFilecards = MutableLiveData<ConsumableValue<Boolean>>()
    var previewFirstAdPosition = 4
    val showTourGuide = MutableLiveData<ConsumableValue<Boolean>>()

    /********************** Sublessons ****************************/
    val sublessons = MutableLiveData<List<BYLessonDataModel>>()
    /**
     * Concatenates lessons first, then filecards, into one mixed list, recomputed whenever either
     * source changes, with a null source counted as empty. With 2 lessons and 3 filecards the
     * result has 5 items, and the lessons sit at indices 0 and 1.
     */
    val sublessonsAndFilecards = MediatorLiveData<List<Any>>().also { merge ->
        merge.addSource(sublessons) {
            val sublessons = sublessons.value ?: emptyList()
            val filecards = filecards.value ?: emptyList()
            merge.value = sublessons + filecards
        }
        merge.addSource(filecards) {
            val sublessons = sublessons.value ?: emptyList()
            val filecards = filecards.value ?: emptyList()
            merge.value = sublessons + filecards
        }
    }
    private val _isLoadingFilecards = MutableLiveData(true)
    private val _isLoadingSublessons = MutableLiveData(true)
    /**
     * True while either load is still running. For example, filecards done (false) with sublessons
     * still loading (true) yields true.
     */
    val dataIsLoading = MediatorLiveData<Boolean>().also { merge ->
        merge.addSource(_isLoadingFilecards) {
            merge.value = _isLoadingFilecards.value == true || _isLoadingSublessons.value == true
        }
        merge.addSource(_isLoadingSublessons) {
            merge.value = _isLoadingFilecards.value == true || _isLoadingSublessons.value == true
        }
    }
    val isShareable = MutableLiveData<ConsumableValue<Pair<Boolean, BYLessonDataModel>>>()
    val shareLessonContent = MutableLiveData<ConsumableValue<String>>()
    val showErrorMessage = MutableLiveData<ConsumableValue<String>>()
    val isUserAnonymous = MutableLiveData<ConsumableValue<Boolean>>()
    val reloadSublessons = MutableLiveData<ConsumableValue<Boolean>>()

    /**
     * Written by the hide and undo methods and read inside IO coroutines by the load methods, so
     * it uses a copy-on-write list. Entries survive reloads until an undo or a remove clears them.
     */
    private val _hiddenFilecards = CopyOnWriteArrayList<BYFilecardDataModel>()
    private val _hiddenSublessons = CopyOnWriteArrayList<BYLessonDataModel>()

    fun loadSublessons(categoryId: Long, lessonID: Long, sortState: SortType, isCommercial: Boolean, isExam: Boolean) {
        // Shows loading only when nothing is displayed yet, so a refresh over existing data keeps
        // the list visible. Setting .value directly means this method must be called on the main
        // thread.
        _isLoadingSublessons.value = sublessons.value == null || sublessons.value!!.isEmpty()
        viewModelScope.launch(Dispatchers.IO) {
            // The use case may return null, and that null is passed on to sortLessons. Each lesson
            // costs two extra repository queries, so 10 lessons make 20 count calls.
            val sublessons = _useCases.getAllSubLessons(categoryId, lessonID, isCommercial, isExam)?.toMutableList()?.also { list ->
                // Enrich lesson with lessonCount and cardCount
                list.forEach {
                    it.lessonCount = _useCases.getLessonCount(it.lessonId)
                    it.cardCount = _useCases.getFileCardCount(it.lessonId)
                }

                // Remove lessons which are currently hidden
                list.removeAll { sublesson ->
                    _hiddenSublessons.any {
                        it.lessonId == sublesson.lessonId
                    }
                }
            }

            val sortedSublessons = _useCases.sortLessons(sublessons, sortState)

            // Qualified with this@ because the local val above shadows the property.
            this@ShareViewModel.sublessons.postValue(sortedSublessons)

            _isLoadingSublessons.postValue(false)
        }
    }

    fun hideLesson(lessonDataModel: BYLessonDataModel) {
        // Works on a copy and removes by equality. If sublessons is still null, null is posted
        // back.
        val sublessons = sublessons.value?.toMutableList()
        sublessons?.let {
            it.remove(lessonDataModel)
        }
        // Recording the lesson keeps the next loadSublessons from showing it again before
        // removeLesson deletes it.
        _hiddenSublessons += lessonDataModel
        // postValue applies asynchronously, so sublessons.value keeps the old list until the main
        // thread processes it.
        this.sublessons.postValue(sublessons)
    }

    fun hideLessonList(lessonList: List<BYLessonDataModel>) {
        val sublessons = sublessons.value?.toMutableList()
        sublessons?.let {
            it.removeAll(lessonList)
        }
        _hiddenSublessons += lessonList
        this.sublessons.postValue(sublessons)
    }

    fun undoHideLesson(lessonDataModel: BYLessonDataModel, position: Int) {
        val sublessons = sublessons.value?.toMutableList()
        sublessons?.let {
            // MutableList.add throws IndexOutOfBoundsException when position exceeds the size:
            // position 5 into a 3-item list fails.
            it.add(position, lessonDataModel)
        }
        _hiddenSublessons.remove(lessonDataModel)

        // Re-sorting with getSortValue() keeps the restored lesson in the active order instead of
        // only at its old index.
        val sortedSublessons = _useCases.sortLessons(sublessons, getSortValue())
        this.sublessons.postValue(sortedSublessons)
    }

    fun saveLesson(lessonDataModel: BYLessonDataModel) {
        _coroutineScope.launch {
            _useCases.addSubLesson(lessonDataModel)
            // The reload signal is posted only after the write finishes, so the observer
            // re-queries data that already includes the new lesson.
            reloadSublessons.postConsumedValue(true)
        }
    }

    fun removeLesson(removedLesson: BYLessonDataModel) {
        _coroutineScope.launch {
            _useCases.removeLesson(removedLesson)
            // Deletes first and only then forgets the hidden entry, so a reload between the two
            // steps still filters the lesson out. No reload is signalled because hideLesson
            // already removed it from view.
            _hiddenSublessons.remove(removedLesson)
        }
    }

    fun rename(lessonDataModel: BYLessonDataModel) {
        _coroutineScope.launch {
            _useCases.renameLesson(lessonDataModel)
            reloadSublessons.postConsumedValue(true)
        }
    }

    /**
     * Takes a mixed list of lessons and filecards. After the repository removal, each hidden list
     * drops only the entries of its own type.
     */
    fun removeList(list: List<Any>) {
        _coroutineScope.launch {
            _useCases.removeLessonFilecardList(list)
            _hiddenSublessons.removeAll(list.filterIsInstance<BYLessonDataModel>())
            _hiddenFilecards.removeAll(list.filterIsInstance<BYFilecardDataModel>())
            reloadSublessons.postConsumedValue(true)
        }
    }

    fun isShareable(lessonDataModel: BYLessonDataModel) {
        viewModelScope.launch(Dispatchers.IO) {
            val isShareable = _useCases.isShareable(lessonDataModel)
            // Pairs the result with the lesson so the observer knows which lesson the answer
            // belongs to.
            this@ShareViewModel.isShareable.postConsumedValue(Pair(isShareable, lessonDataModel))
        }
    }

    fun shareLesson(lessonDataModel: BYLessonDataModel) {
        // Catches any exception from shareLesson or from building the message. When the exception
        // has no message, the lesson name is shown instead.
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            showErrorMessage.postConsumedValue(exception.message ?: lessonDataModel.name)
        }
        viewModelScope.launch(errorHandler + Dispatchers.IO) {
            val sharingLink = _useCases.shareLesson(lessonDataModel)
            val shareTextMessage = createShareMessage(lessonDataModel, sharingLink)
            shareLessonContent.postConsumedValue(shareTextMessage)
        }
    }

    fun isUserAnonymous() {
        viewModelScope.launch(Dispatchers.IO) {
            val isAnonymous = _useCases.userAnonymous()
            this@ShareViewModel.isUserAnonymous.postConsumedValue(isAnonymous)
        }
    }

    fun loadFilecards(lessonID: Long, sortState: SortType, isCommercial: Boolean, isExam: Boolean) {
        // Same rule as loadSublessons: the loading flag is raised only when no filecards are
        // displayed, and this must run on the main thread.
        _isLoadingFilecards.value = filecards.value == null || filecards.value!!.isEmpty()
        viewModelScope.launch(Dispatchers.IO) {
            val result = _useCases.getAllFilecards(lessonID, isCommercial, isExam)?.toMutableList()

            // Remove filecards which are currently hidden
            result?.removeAll { filecardDataModel ->
                _hiddenFilecards.any {
                    it.filecardId == filecardDataModel.filecardId
                }
            }

            val sortedFilecards = _useCases.sortFilecards(result, sortState)
            filecards.postValue(sortedFilecards)

            _isLoadingFilecards.postValue(false)
        }
    }

    fun setFavourite(filecardDataModel: BYFilecardDataModel) {
        _coroutineScope.launch {
            _useCases.setFavourite(filecardDataModel)
            // Asks observers to reload filecards once the favourite change is stored.
            reloadFilecards.postConsumedValue(true)
        }
    }

    fun hideFilecard(filecardDataModel: BYFilecardDataModel) {
        // Same pattern as hideLesson: remove from a copy of the visible list, record as hidden,
        // post.
        val filecards = filecards.value?.toMutableList()
        filecards?.let {
            it.remove(filecardDataModel)
        }
        _hiddenFilecards += filecardDataModel
        this.filecards.postValue(filecards)
    }

    fun hideFilecardList(filecardsToRemove: List<BYFilecardDataModel>) {
        val filecards = filecards.value?.toMutableList()
        filecards?.let {
            it.removeAll(filecardsToRemove)
        }
        _hiddenFilecards += filecardsToRemove
        this.filecards.postValue(filecards)
    }

    fun undoHideFilecard(filecardDataModel: BYFilecardDataModel, position: Int) {
        val filecards = filecards.value?.toMutableList()
        filecards?.let {
            // Throws if position is beyond the current size, as in undoHideLesson.
            it.add(position, filecardDataModel)
        }
        _hiddenFilecards.remove(filecardDataModel)

        // Re-sorts so the restored card follows the active order.
        val sortedFilecards = _useCases.sortFilecards(filecards, getSortValue())
        this.filecards.postValue(sortedFilecards)
    }

    fun removeFilecard(filecardDataModel: BYFilecardDataModel) {
        _coroutineScope.launch {
            _useCases.removeFilecard(filecardDataModel)
            // Deletes before un-hiding, so an intervening loadFilecards still skips the card.
            _hiddenFilecards.remove(filecardDataModel)
        }
    }

    fun loadFeatures() {
        viewModelScope.launch(Dispatchers.IO) {
            features.postValue(_useCases.getAllFeatures())
        }
    }

    /**
     * Launches two independent coroutines. Each posts separately, so sublessonsAndFilecards
     * recomputes twice, and either may finish first.
     */
    fun sort(sortState: SortType) {
        sortSublessons(sortState)
        sortFilecards(sortState)
    }

    /**
     * Clears only filecards and the selection. Sublessons and both hidden lists are left as they
     * are.
     */
    fun reset() {
        filecards.postValue(emptyList())
        selectedPos.postValue(null)
    }

    private fun sortSublessons(sortState: SortType) {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the current value from the IO thread and sorts a copy, so an unsorted list is
            // never mutated in place.
            val list = _useCases.sortLessons(sublessons.value?.toMutableList(), sortState)
            sublessons.postValue(list)
        }
    }

    private fun sortFilecards(sortState: SortType) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = _useCases.sortFilecards(filecards.value?.toMutableList(), sortState)
            filecards.postValue(list)
        }
    }

    /**
     * Fills the template by replacing the literal tokens %1 and %2, not by String.format. For a
     * template "Learn %1: %2" with the name Verbs and the link L, the result is "Learn Verbs: L"
     * followed by two newlines.
     */
    private fun createShareMessage(lessonDataModel: BYLessonDataModel, sharingLink: String?): String {
        val message = getApplication<Application>().resources.getString(R.string.sync_share_lesson)
        return message.replace("%1", lessonDataModel.name)
            .replace("%2", sharingLink + "\n\n")
    }

}
