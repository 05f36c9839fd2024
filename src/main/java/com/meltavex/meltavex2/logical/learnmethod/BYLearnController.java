package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.LearnMethod;

import java.util.List;

/**
 * Runs the learning session: creates the learn method for the selection, hands out its cards,
 * takes the answers, and passes messages between the learn method and the session screen (see
 * BYMessage). A session's result is stored as a learn session statistic when its cards run out.
 */
public class BYLearnController {

    /** The session screen, which receives the messages meant for it. */
    public interface MessageListener {
        void onMessage(BYMessage message);
    }

    private static BYLearnController instance;

    private BYLearnMethod learnMethod;
    private long categoryId;
    private MessageListener messageListener;
    private long sessionStart;

    public static synchronized BYLearnController getInstance() {
        if (instance == null) {
            instance = new BYLearnController();
        }
        return instance;
    }

    public void initLearnController(BYCategory category, int learnMethodId, BYLesson lesson) {
        initLearnController(category, learnMethodId, lesson, false);
    }

    /** A session over the learn selection of the category (within lesson, if given); favouritesOnly keeps the favourites. */
    public void initLearnController(BYCategory category, int learnMethodId, BYLesson lesson, boolean favouritesOnly) {
        learnMethod = createLearnMethod(learnMethodId);
        categoryId = category.getCategoryId();
        learnMethod.loadFilecards(category, learnMethodId, lesson, favouritesOnly);
        initLearnSession();
    }

    /** A session over the given lessons (the learn coach names them by cloud id). */
    public void initLearnController(List<Long> lessonCloudIds, LearnMethod method) {
        int learnMethodId = BYLearnMethodFactory.Method.RANDOM.getId();
        learnMethod = createLearnMethod(learnMethodId);
        categoryId = 0;
        for (Long cloudId : lessonCloudIds) {
            BYLesson lesson = MeltaVex2.dataManager().getLessonDAO().loadLessonForCloudId(cloudId);
            if (lesson != null) {
                BYCategory category = MeltaVex2.dataManager().getCategoryDAO().loadCategoryForId(lesson.getCategoryId());
                categoryId = lesson.getCategoryId();
                learnMethod.loadFilecards(category, learnMethodId, lesson.getLessonId(), null, false);
            }
        }
        initLearnSession();
    }

    private static BYLearnMethod createLearnMethod(int learnMethodId) {
        BYLearnMethodFactory.Method method = BYLearnMethodFactory.Method.getById(learnMethodId);
        BYLearnMethodFactory factory;
        if (method == BYLearnMethodFactory.Method.LONG_TERM_MEMORY) {
            factory = new BYLearnMethodLongTermMemoryFactory();
        } else if (method == BYLearnMethodFactory.Method.EXAM) {
            factory = new BYLearnMethodExamFactory();
        } else {
            factory = new BYLearnMethodRandomFactory();
        }
        return factory.createLearnMethod();
    }

    /** Starts counting a new session round. */
    public void initLearnSession() {
        sessionStart = System.currentTimeMillis();
        if (learnMethod != null) {
            learnMethod.resetCounts();
        }
    }

    /** The next card; with none left the session's result is stored and the learn method told. */
    public BYFilecardRepresentation nextFilecard() {
        BYFilecardRepresentation filecard = learnMethod.nextFilecard();
        if (filecard == null) {
            MeltaVex2.dataManager().getFilecardLearnMethodDAO().saveLearnSessionStatistic(getLearnMethodId(), categoryId,
                    sessionStart, System.currentTimeMillis(), learnMethod.getKnownCount(), learnMethod.getNotKnownCount());
            learnMethod.sendMessage(new BYMessage(BYMessage.LEARN_METHOD, BYMessage.NO_MORE_FILECARDS));
        }
        return filecard;
    }

    public BYFilecardRepresentation getCurrentFilecard() {
        return learnMethod.getCurrentFilecard();
    }

    public void markCurrentFilecard(boolean known) {
        learnMethod.markCurrentFilecard(known);
    }

    /** Passes the message to its receiver: the session screen or the learn method. */
    public void sendMessage(BYMessage message) {
        if (message.getReceiver() == BYMessage.LEARN_METHOD) {
            learnMethod.sendMessage(message);
        } else if (messageListener != null) {
            messageListener.onMessage(message);
        }
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public boolean hasSession() {
        return learnMethod != null;
    }

    public int getInitialNumberOfFilecards() {
        return learnMethod.getInitialNumberOfFilecards();
    }

    public int getKnownCount() {
        return learnMethod.getKnownCount();
    }

    public int getNotKnownCount() {
        return learnMethod.getNotKnownCount();
    }

    public int getLearnMethodId() {
        return learnMethod.getLearnMethodId();
    }

    public boolean isLongTermMemoryMode() {
        return learnMethod instanceof BYLearnMethodLongTermMemory;
    }
}
