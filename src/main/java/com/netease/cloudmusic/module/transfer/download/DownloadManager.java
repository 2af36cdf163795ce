/*
 * Queues, tracks and removes downloads of tracks, programs and MVs, working as a singleton over a
 * download store. Public enqueue and delete methods post numbered messages to the base class
 * handler, and handleMessage turns each into a private step. Enqueue steps check each item's file
 * state, write rows to the store, put jobs on pendingJobs and announce the change through
 * notifyQueueChanged. getMusicInfoState builds the state shown for an item from its stored state,
 * whether its file exists and whether a job is running or pending. Removal routes jobs into
 * taskQueue, which a FileDeleteThread drains to delete files, while onJobDone counts completions
 * per batch and broadcasts them locally.
 */
package com.netease.cloudmusic.module.transfer.download;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.core.digest.Md5Utils;
import com.netease.cloudmusic.db.dao.impl.MusicInfoDao;
import com.netease.cloudmusic.dbtask.BaseDownloadManager;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.lyric.LyricManager;
import com.netease.cloudmusic.meta.MV;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.LocalMV;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalProgram;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.StatisticsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single instance reached through getInstance; pendingJobs, activeJobs, completedJobs,
 * typeOneJobs, handler, lock and pendingCount are inherited from BaseDownloadManager.
 */
public class DownloadManager extends BaseDownloadManager {

    private static DownloadManager instance;
    private DownloadDatabaseHelper legacyDb;
    /**
     * Identifiers of jobs that finished with result code 2 in the current batch; filled by
     * onJobDone and emptied together with the other batch sets once every active job has
     * completed.
     */
    private HashSet<Object> failedJobs;
    /**
     * Jobs whose files are to be deleted, filled by resumeDownloads and drained by
     * FileDeleteThread. Every enqueue path removes a matching job from it first, so queueing an
     * item again takes it off this deletion queue.
     */
    private LinkedBlockingQueue<DownloadJob> taskQueue;
    private DownloadDao downloadStore;
    /**
     * Current FileDeleteThread, or null once that thread has found taskQueue empty and exited;
     * wakeWorker reads it without a lock, and every assignment happens under the taskQueue
     * monitor.
     */
    private Thread workerThread;
    public static final long NO_ID = Md5Utils.combineLongs(-1, 0);

    private DownloadManager() {
        taskQueue = new LinkedBlockingQueue<>();
        failedJobs = new HashSet<>();
        downloadStore = DownloadDao.getInstance();
        Application context = NeteaseMusicApplication.getInstance();
        // The legacy helper is only created when the old database file already exists on disk, so
        // legacyDb stays null otherwise.
        if(context.getDatabasePath("download.db").exists()) {
            legacyDb = new DownloadDatabaseHelper(context);
        }
    }

    /**
     * Inserts store rows for a batch of track tasks and, when start is true, queues them for
     * download. Every payload is cast to MusicInfo, so only type-1 tasks may be passed in.
     */
    private void enqueueItems(ArrayList<DownloadTaskInfo> tasks, boolean start) {
        adjustPending(1);
        ArrayList<Long> ids = new ArrayList<>();
        int taskSize = tasks.size();
        for (int i = 0; i < taskSize; i++) {
            MusicInfo mi = (MusicInfo) tasks.get(i).getPayload();
            ids.add(mi.getId());
        }
        // One store query gives state and path for all ids, so the check below needs no further
        // query except for an id with no row, where getMusicInfoState looks the id up itself.
        HashMap<Long, Pair<Integer, String>> stateMap = downloadStore.getTrackStatesAndPaths(ids);
        ArrayList<DownloadJob> batch = new ArrayList<>();
        for (int i = 0; i < taskSize; i++) {
            DownloadTaskInfo task = tasks.get(i);
            DownloadJob job = new DownloadJob(task);
            // Drops any pending file deletion of the same item, so adding a track again cancels
            // its removal.
            taskQueue.remove(job);
            DownloadIdentifier identifier = task.getIdentifier();
            int state = getFileState2(identifier, stateMap.get(identifier.id));
            // Skips items that are finished with the file present (2), already pending (0) or
            // running (4); no row (-1), stale (6) and any other stored state, such as the 1
            // written by cancelDownloads, are queued again.
            if(state != 2 && state != 0 && state != 4) {
                batch.add(job);
            }
        }
        int batchSize = batch.size();
        // With start false the rows are still inserted, but no job enters pendingJobs, so nothing
        // downloads yet.
        if(batchSize <= 0 || downloadStore.insertTracks(batch) <= 0 || !start) {
            // nothing was queued
            notifyIdle();
            return;
        }

        HashSet<Object> newJobsIds = new HashSet<>();
        for (int i = 0; i < batchSize; i++) {
            DownloadJob job = batch.get(i);
            pendingJobs.offer(job);
            newJobsIds.add(job.getIdentifier());
        }
        // Change type 1 adds these identifiers to activeJobs, the batch that onJobDone counts
        // completions against.
        notifyQueueChanged(1, newJobsIds);
        wakeWorker();
        startWorkerIfNeeded();
    }

    /**
     * Same flow as enqueueItems for a single MV, writing the row with insertMv; the null pair
     * makes getFileState2 read the state from the store.
     */
    private void enqueueMvItem(DownloadTaskInfo info) {
        DownloadJob job = new DownloadJob(info);
        taskQueue.remove(job);
        DownloadIdentifier identifier = info.getIdentifier();
        int state = getFileState2(identifier, null);
        if(state != 2 && state != 0 && state != 4) {
            if(downloadStore.insertMv(job) > 0) {
                pendingJobs.offer(job);
                HashSet<Object> newJobsIds = new HashSet<>();
                newJobsIds.add(identifier);
                notifyQueueChanged(1, newJobsIds);
                wakeWorker();
                startWorkerIfNeeded();
                return;
            }
        }
        notifyIdle();
    }

    /**
     * Queues items that are already known locally. Each task carries its own state, and the file
     * path comes from the payload class that matches the identifier type, so the state check needs
     * no store lookup.
     */
    private void enqueueLocalItems(ArrayList<DownloadTaskInfo> tasks) {
        adjustPending(1);
        ArrayList<DownloadJob> batch = new ArrayList<>();
        int batchSize = tasks.size();
        for (int i = 0; i < batchSize; i++) {
            DownloadTaskInfo info = tasks.get(i);
            DownloadJob job = new DownloadJob(info);
            taskQueue.remove(job);
            DownloadIdentifier identifier = info.getIdentifier();
            String path;
            // Type 1 is a track and 2 a program; every other type is treated as an MV, so a
            // payload that is not a LocalMV throws ClassCastException here.
            switch (identifier.type) {
                case 1:
                    path = ((LocalMusicInfo) info.getPayload()).getFilePath();
                    break;
                case 2:
                    path = ((LocalProgram) info.getPayload()).getFilePath();
                    break;
                default:
                    path = ((LocalMV) info.getPayload()).getFilePath();
            }
            int state = getFileState2(identifier, new Pair<>(info.getState(), path));
            if(state != 2 && state != 0 && state != 4) {
                batch.add(job);
            }
        }
        // When resetWaitingTasks reports zero rows, the store did not change and nothing is
        // queued.
        if(batch.size() <= 0 || downloadStore.resetWaitingTasks(batch) <= 0) {
            notifyIdle();
            return;
        }

        HashSet<Object> newJobsIds = new HashSet<>();
        for(DownloadJob job : batch) {
            pendingJobs.offer(job);
            newJobsIds.add(job.getIdentifier());
        }
        notifyQueueChanged(1, newJobsIds);
        wakeWorker();
        startWorkerIfNeeded();
    }

    /**
     * Single-program counterpart of enqueueMvItem, writing the row with insertProgram.
     */
    private void enqueueProgramItem(DownloadTaskInfo info) {
        adjustPending(1);
        DownloadJob job = new DownloadJob(info);
        taskQueue.remove(job);
        DownloadIdentifier identifier = info.getIdentifier();
        int state = getFileState2(identifier, null);
        if(state != 2 && state != 0 && state != 4) {
            if(downloadStore.insertProgram(job) > 0) {
                pendingJobs.offer(job);
                HashSet<Object> newJobsIds = new HashSet<>();
                newJobsIds.add(identifier);
                notifyQueueChanged(1, newJobsIds);
                wakeWorker();
                startWorkerIfNeeded();
                return;
            }
        }
        notifyIdle();
    }

    /**
     * Rebuilds the in-memory queue from the store's pending rows. Jobs already running or queued
     * are skipped, so a repeated restore adds no duplicates, and only the newly added identifiers
     * are announced.
     */
    private void restoreQueue() {
        adjustPending(1);
        HashSet<Object> newJobsIds = new HashSet<>();
        ArrayList<DownloadJob> jobs = downloadStore.loadPendingTasks();
        int jobSize = jobs.size();
        for (int i = 0; i < jobSize; i++) {
            DownloadJob job = jobs.get(i);
            taskQueue.remove(job);
            if(isJobRunning(job) || pendingJobs.contains(job)) {
                continue;
            }
            pendingJobs.offer(job);
            newJobsIds.add(job.getIdentifier());
        }
        if(newJobsIds.size() > 0) {
            notifyQueueChanged(1, newJobsIds);
            wakeWorker();
            startWorkerIfNeeded();
        } else {
            notifyIdle();
        }
    }

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Stores state 1 for the given downloads and takes their jobs out of the queue; a null set
     * means every unfinished identifier in the store.
     */
    private void cancelDownloads(HashSet<DownloadIdentifier> ids) {
        adjustPending(-1);
        if(ids == null) {
            ids = downloadStore.getUnfinishedIdentifiers();
        }
        if(ids.size() > 0) {
            downloadStore.updateStates(ids, 1);
            // One DownloadJob is reused as a probe, with its identifier reset on each pass, to
            // remove and release the matching queued or running job.
            DownloadJob job = new DownloadJob();
            for (DownloadIdentifier id : ids) {
                job.setIdentifier(id);
                pendingJobs.remove(job);
                releaseJob(job);
            }
            // Change type -2 counts these ids as completed, so cancelling the rest of a batch can
            // close it in notifyQueueChanged.
            notifyQueueChanged(-2, ids);
        }
        notifyIdle();
    }

    /**
     * Acts only when the worker is blocked in wait. Setting pendingCount to -1 ends the loop in
     * FileDeleteThread that waits while pendingCount is positive, and in this class workerThread
     * is only ever assigned a FileDeleteThread.
     */
    private void wakeWorker() {
        // Copied to a local because the worker can clear the field itself at any moment.
        Thread worker = workerThread;
        if(worker == null) return;
        Thread.State state = worker.getState();
        if(state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING) {
            synchronized (lock) {
                pendingCount = -1;
                lock.notifyAll();
            }
        }
    }

    /**
     * Wraps each non-null, downloadable MusicInfo as a type-1 task with its target bitrate. Other
     * entries are dropped without notice, so the result can be shorter than the input or empty.
     */
    private ArrayList<DownloadTaskInfo> toDownloadItems(ArrayList<MusicInfo> musicList) {
        ArrayList<DownloadTaskInfo> result = new ArrayList<>();
        int size = musicList.size();
        for(int i=0; i<size; ++i) {
            MusicInfo info = musicList.get(i);
            if(info != null && info.canDownloadMusic()) {
                DownloadTaskInfo taskInfo = new DownloadTaskInfo(new DownloadIdentifier(1, info.getId()), info);
                taskInfo.setBitrate(info.getTargetBitrate());
                result.add(taskInfo);
            }
        }
        return result;
    }

    /**
     * Removes the stored rows for the given type and ids and puts their jobs on taskQueue, so
     * FileDeleteThread deletes the files. Handler codes 13 to 18 land here with type 1 (track), 2
     * (program) or 3 (MV).
     */
    private void resumeDownloads(int type, HashSet<Long> ids) {
        adjustPending(-1);
        ArrayList<DownloadJob> jobs = downloadStore.queryFilesByIds(type, ids);
        HashSet<Object> newJobIds = new HashSet<>();
        int jobSize = jobs.size();
        for(int i=0; i<jobSize; ++i) {
            DownloadJob job = jobs.get(i);
            pendingJobs.remove(job);
            releaseJob(job);
            // The jobs come from queryFilesByIds; FileDeleteThread reads their payload as a path
            // string for type 1 and as a Pair of path and id for types 2 and 3.
            taskQueue.offer(job);
            newJobIds.add(job.getIdentifier());
        }
        if(newJobIds.size() > 0) {
            // Store rows are deleted only when at least one job was found.
            downloadStore.deleteByIds(type, ids);
            notifyQueueChanged(-1, newJobIds);
            // Checked and started under the same monitor the worker holds when it decides to exit
            // on an empty queue. Because the jobs were offered before this block, either the
            // worker sees them and keeps running, or it has already exited and a new thread is
            // started here.
            synchronized (taskQueue) {
                if (workerThread == null || !workerThread.isAlive()) {
                    workerThread = new FileDeleteThread();
                    workerThread.start();
                }
            }
        } else {
            notifyIdle();
        }

    }

    /**
     * Removes items from the queue and the store without touching their files; change type -1 also
     * sends the separate global broadcast.
     */
    private void deleteDownloads(HashSet<DownloadIdentifier> ids) {
        adjustPending(-1);
        DownloadJob job = new DownloadJob();
        for (DownloadIdentifier id : ids) {
            job.setIdentifier(id);
            pendingJobs.remove(job);
            releaseJob(job);
        }
        downloadStore.deleteIdentifiers(ids);
        notifyQueueChanged(-1, ids);
        notifyIdle();
    }

    /**
     * Deletes only the store rows; the in-memory queue and the batch sets are left as they are.
     */
    private void removeFromStore(HashSet<DownloadIdentifier> ids) {
        downloadStore.deleteIdentifiers(ids);
        notifyIdle();
    }

    /**
     * Posts code 15, which handleMessage routes to resumeDownloads with type 2, so the program's
     * row is removed and its file queued for deletion.
     */
    public void enqueueProgramById(long id) {
        ensureStarted();
        handler.sendMessage(handler.obtainMessage(15, Long.valueOf(id)));
    }

    /** Removes the download of the identifier (queue entry and stored row); onDeleted runs after it. */
    public void deleteDownload(DownloadIdentifier identifier, Runnable onDeleted) {
        ensureStarted();
        // The delete message and onDeleted go to the same handler queue in this order, which is
        // why the callback runs after the deletion.
        handler.sendMessage(handler.obtainMessage(19, identifier));
        if (onDeleted != null) {
            handler.post(onDeleted);
        }
    }

    /** The ids that still need a download: no record, or a record with neither a file nor a job. */
    public ArrayList<Long> filterMissingIds(List<Long> ids) {
        ArrayList<Long> result = new ArrayList<>();
        HashMap<Long, MusicInfoState> states = getMusicInfoStates(ids);
        for (Long id : ids) {
            MusicInfoState state = states.get(id);
            // Example: for ids 5 and 7, where 5 has no row (-1) and 7 is marked finished but has
            // lost its file and has no job (6), both are returned; a pending track (0) is not.
            int fileState = state == null ? -1 : state.getFileState();
            if (fileState == -1 || fileState == 6) {
                result.add(id);
            }
        }
        return result;
    }

    public void enqueueMusic(MusicInfo info) {
        if (info == null || !info.canDownloadMusic()) {
            return;
        }
        ensureStarted();
        // ensureStarted is called before every use of handler in this class.
        handler.sendMessage(handler.obtainMessage(1, info));
    }

    public void enqueueMusicList(ArrayList<MusicInfo> musicInfos) {
        ensureStarted();
        handler.sendMessage(handler.obtainMessage(2, musicInfos));
    }

    public LocalMusicInfo getLocalMusicInfo(long trackId) {
        ArrayList<LocalMusicInfo> localInfos = getLocalMusicInfos(Collections.singletonList(trackId));
        // Null when the store returns null or an empty list.
        return localInfos == null || localInfos.size() <= 0 ? null : localInfos.get(0);
    }

    public ArrayList<LocalMusicInfo> getLocalMusicInfos(Collection<Long> trackIds) {
        return downloadStore.getLocalTracks(trackIds);
    }

    public HashSet<String> getDownloadedPaths() {
        return downloadStore.getArtKeys();
    }

    /**
     * Keeps only the state code from getMusicInfoState.
     */
    public int getFileState2(DownloadIdentifier identifier, Pair<Integer, String> pair) {
        return this.getMusicInfoState(identifier, pair).getFileState();
    }

    /**
     * Derives a state code: -1 when there is no row; the stored state as is when it is neither 0
     * nor 2; 2 when finished and the file exists; otherwise 4 if a matching job is running, 0 if
     * one is pending, or 6. A null pair makes it read the state and path from the store. Example:
     * stored (2, path) with the file deleted and no job gives 6.
     */
    public MusicInfoState getMusicInfoState(DownloadIdentifier identifier, Pair<Integer, String> pair) {
        if(pair == null) {
            pair = downloadStore.getStateAndPath(identifier.type, identifier.id);
        }
        if(pair == null) {
            return MusicInfoState.createMusicInfoSate(identifier.id, -1);
        }
        int state = pair.first;
        if(state != 0 && state != 2) {
            return MusicInfoState.createMusicInfoSate(identifier.id, state);
        }
        // Only state 2 carries the path into the result.
        if(state == 2 && FileUtils2.fileExists(new File(pair.second))) {
            return MusicInfoState.createMusicInfoSate(identifier.id, 2, pair.second);
        }
        // state is 0, or finished but the file is missing
        DownloadJob job = new DownloadJob(identifier);
        if(isJobRunning(job)) {
            return MusicInfoState.createMusicInfoSate(identifier.id, 4);
        }
        if(pendingJobs.contains(job)) {
            return MusicInfoState.createMusicInfoSate(identifier.id, 0);
        }
        return MusicInfoState.createMusicInfoSate(identifier.id, 6);
    }

    public ConcurrentHashMap<Long, Pair<Integer, String>> getDownloadPairs(Collection<Long> programIds) {
        return downloadStore.getExistingProgramFiles(programIds);
    }

    public ConcurrentHashMap<Long, Pair<Integer, String>> getDownloadPairsCache(Collection<Long> ids) {
        return downloadStore.getExistingTrackFiles(ids);
    }

    /**
     * Batch version for tracks: one store query covers all ids, then each id's pair goes through
     * getFileState2, and ids without a row get state -1 and an empty path.
     */
    public HashMap<Long, MusicInfoState> getMusicInfoStates(Collection<Long> musicIds) {
        HashMap<Long, MusicInfoState> result = new HashMap<>();
        HashMap<Long, Pair<Integer, String>> stateAndPathMap = downloadStore.getTrackStatesAndPaths(musicIds);
        for(long musicId : musicIds) {
            Pair<Integer, String> info = stateAndPathMap.get(musicId);
            MusicInfoState musicState = MusicInfoState.createMusicInfoSate(musicId,
                    getFileState2(new DownloadIdentifier(1, musicId), info),
                    info != null ? info.second : "");
            result.put(musicId, musicState);
        }
        return result;
    }

    /**
     * Works on the list passed in: it is changed in place and may come back as a subList view of
     * it.
     */
    public List<Long> filterDownloadable(List<Long> ids) {
        List<Long> result = ids;
        // Drops ids for which the store already has a track row.
        result.removeAll(downloadStore.getExistingTrackIds(ids));
        Iterator<Long> i = result.iterator();
        while(i.hasNext()) {
            long id = i.next();
            // Non-positive ids are always removed.
            if(id <= 0L) {
                i.remove();
            } else {
                DownloadJob job = new DownloadJob(new DownloadIdentifier(1, id));
                if(isJobRunning(job) || pendingJobs.contains(job)) {
                    i.remove();
                }
            }
        }
        MusicInfoDao.getInstance().removeLocalIds(result);
        int resultSize = result.size();
        // Caps the result at 1000 ids; for example, 1500 remaining ids give the first 1000, as a
        // view backed by the input list.
        return resultSize > 1000 ? result.subList(0, 1000) : result;
    }

    /**
     * Updates the batch sets under the activeJobs lock, then broadcasts. Type 1 adds ids to the
     * batch, -1 removes them from all four sets, -2 marks them completed, and -3 drops everything
     * not yet completed and adds those ids to changeIDs, which changes the caller's set.
     */
    public void notifyQueueChanged(int changeType, HashSet changeIDs) {
        Intent intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_QUEUE_CHANGE");
        boolean isQueueChanged = false;

        synchronized (activeJobs) {
            if(changeType == 1) {
                activeJobs.addAll(changeIDs);
                isQueueChanged = true;
            } else if(changeType == -1) {
                // Reports a change only if a batch was open before the removal.
                isQueueChanged = activeJobs.size() > 0;
                activeJobs.removeAll(changeIDs);
                completedJobs.removeAll(changeIDs);
                typeOneJobs.removeAll(changeIDs);
                failedJobs.removeAll(changeIDs);
            } else if(changeType == -2) {
                isQueueChanged = activeJobs.size() > 0;
                completedJobs.addAll(changeIDs);
                failedJobs.removeAll(changeIDs);
            } else if(changeType == -3) {
                isQueueChanged = true;
                activeJobs.removeAll(completedJobs);
                changeIDs.addAll(activeJobs);
                activeJobs.clear();
            }

            int idCount = activeJobs.size();
            int jobCount = completedJobs.size();
            // Once every active id is completed the batch ends: the summary is attached if the
            // batch had ids, and all four sets are emptied. An empty batch also passes this test,
            // so the sets are cleared when, for example, -1 empties activeJobs.
            if(jobCount >= idCount) {
                if(isQueueChanged && idCount > 0) {
                    // 1 when the successful jobs are of mixed types
                    int firedType = 0;
                    // Example: successful jobs of types 2 and 2 give 2, of types 2 and 3 give 1,
                    // and none give 0; so 1 also results when every one was type 1.
                    for (Object jobKey : typeOneJobs) {
                        DownloadIdentifier identifier = (DownloadIdentifier) jobKey;
                        if(firedType == 0) {
                            firedType = identifier.type;
                        } else if(firedType != identifier.type) {
                            firedType = 1;
                            break;
                        }
                    }
                    intent.putExtra("fired_jobs_type", firedType);
                    // The failed count and the batch size are packed into one long by
                    // Md5Utils.combineLongs.
                    intent.putExtra("failed_count", Md5Utils.combineLongs(failedJobs.size(), idCount));
                }
                activeJobs.clear();
                completedJobs.clear();
                typeOneJobs.clear();
                failedJobs.clear();
            }
        }

        intent.putExtra("queue_change_type", changeType);
        intent.putExtra("queue_change_ids", changeIDs);
        intent.putExtra("list_change_update_progress", isQueueChanged);
        LocalBroadcastManager.getInstance(NeteaseMusicApplication.getInstance()).sendBroadcast(intent);
        // Removals also go out as a global, non-local broadcast with the same type and ids.
        if(changeType == -1 && changeIDs.size() > 0) {
            intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_QUEUE_CHANGE_DJ");
            intent.putExtra("queue_change_type", changeType);
            intent.putExtra("queue_change_ids", changeIDs);
            NeteaseMusicApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Empties the pending queue. The identifier from currentJobKey, when there is one, is passed
     * with change type -3, which then adds every other uncompleted batch id to the set.
     */
    void clearQueue() {
        adjustPending(-1);
        pendingJobs.clear();
        DownloadIdentifier firstId = (DownloadIdentifier)currentJobKey();
        HashSet<Object> ids = new HashSet<>();
        if(firstId != null) {
            ids.add(firstId);
        }
        notifyQueueChanged(-3, ids);
        notifyIdle();
    }

    /**
     * Runs on the handler's thread and maps each code to one private step. obj holds a MusicInfo,
     * list, Program, MV, task, id or id set depending on the code, and code 8 carries the start
     * flag in arg1.
     */
    @Override
    protected void handleMessage(Message message) {
        ArrayList<MusicInfo> musicInfos;
        HashSet<Long> downideWithTypes;
        HashSet<DownloadIdentifier> downideWithTypes2;
        switch (message.what) {
            case 1: {
                ArrayList<DownloadTaskInfo> list = new ArrayList<>();
                MusicInfo info = (MusicInfo)message.obj;
                DownloadTaskInfo taskInfo = new DownloadTaskInfo(new DownloadIdentifier(1, info.getId()), info);
                taskInfo.setBitrate(info.getTargetBitrate());
                list.add(taskInfo);
                this.enqueueItems(list, true);
                break;
            }
            case 2: {
                musicInfos = (ArrayList<MusicInfo>)message.obj;
                this.enqueueItems(this.toDownloadItems(musicInfos), true);
                break;
            }
            case 3: {
                Program program = (Program)message.obj;
                DownloadTaskInfo taskInfo = new DownloadTaskInfo(new DownloadIdentifier(2, program.getId()), program);
                MusicInfo mainSong = program.getMainSong();
                // A program's bitrate and file size are taken from its main song.
                taskInfo.setBitrate(mainSong.getCurrentBitRate());
                taskInfo.setFileSize(mainSong.getCurrentfilesize());
                this.enqueueProgramItem(taskInfo);
                break;
            }
            case 4: {
                MV mv = (MV)message.obj;
                DownloadTaskInfo taskInfo = new DownloadTaskInfo(new DownloadIdentifier(3, mv.getId()), mv);
                taskInfo.setBitrate(mv.getCurrentBitrate());
                taskInfo.setFileSize(mv.getCurrentFileSize());
                this.enqueueMvItem(taskInfo);
                break;
            }
            case 5: {
                ArrayList<DownloadTaskInfo> list = new ArrayList<>();
                list.add((DownloadTaskInfo)message.obj);
                this.enqueueLocalItems(list);
                break;
            }
            case 6: {
                this.enqueueLocalItems((ArrayList<DownloadTaskInfo>)message.obj);
                break;
            }
            case 7: {
                this.restoreQueue();
                break;
            }
            case 8: {
                musicInfos = (ArrayList<MusicInfo>)message.obj;
                this.enqueueItems(this.toDownloadItems(musicInfos), (message.arg1 == 1));
                break;
            }
            case 9: {
                downideWithTypes2 = new HashSet<>();
                downideWithTypes2.add((DownloadIdentifier)message.obj);
                this.cancelDownloads(downideWithTypes2);
                break;
            }
            case 10: {
                downideWithTypes2 = (HashSet<DownloadIdentifier>)message.obj;
                this.cancelDownloads(downideWithTypes2);
                break;
            }
            case 11: {
                this.cancelDownloads(null);
                break;
            }
            case 12: {
                this.clearQueue();
                break;
            }
            case 13: {
                downideWithTypes = new HashSet<>();
                downideWithTypes.add((Long)message.obj);
                this.resumeDownloads(1, downideWithTypes);
                break;
            }
            case 14: {
                downideWithTypes = (HashSet<Long>)message.obj;
                this.resumeDownloads(1, downideWithTypes);
                break;
            }
            case 15: {
                downideWithTypes = new HashSet<>();
                downideWithTypes.add((Long) message.obj);
                this.resumeDownloads(2, downideWithTypes);
                break;
            }
            case 16: {
                downideWithTypes = (HashSet<Long>)message.obj;
                this.resumeDownloads(2, downideWithTypes);
                break;
            }
            case 17: {
                downideWithTypes = new HashSet<>();
                downideWithTypes.add((Long)message.obj);
                this.resumeDownloads(3, downideWithTypes);
                break;
            }
            case 18: {
                downideWithTypes = (HashSet<Long>)message.obj;
                this.resumeDownloads(3, downideWithTypes);
                break;
            }
            case 19: {
                downideWithTypes2 = new HashSet<>();
                downideWithTypes2.add((DownloadIdentifier)message.obj);
                this.deleteDownloads(downideWithTypes2);
                break;
            }
            case 20: {
                downideWithTypes2 = (HashSet<DownloadIdentifier>)message.obj;
                this.deleteDownloads(downideWithTypes2);
                break;
            }
            case 21: {
                downideWithTypes2 = (HashSet<DownloadIdentifier>)message.obj;
                this.removeFromStore(downideWithTypes2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Must list every code handled in handleMessage, 1 to 21; a new code has to be added in both
     * places.
     */
    @Override
    protected boolean hasPendingMessages(Handler h) {
        return h.hasMessages(1) ||
                h.hasMessages(2) ||
                h.hasMessages(3) ||
                h.hasMessages(4) ||
                h.hasMessages(5) ||
                h.hasMessages(6) ||
                h.hasMessages(7) ||
                h.hasMessages(8) ||
                h.hasMessages(9) ||
                h.hasMessages(10) ||
                h.hasMessages(11) ||
                h.hasMessages(12) ||
                h.hasMessages(13) ||
                h.hasMessages(14) ||
                h.hasMessages(15) ||
                h.hasMessages(16) ||
                h.hasMessages(17) ||
                h.hasMessages(18) ||
                h.hasMessages(19) ||
                h.hasMessages(20) ||
                h.hasMessages(21);
    }

    /**
     * Returns the store's result unchanged.
     */
    public int updateDownloadState(DownloadIdentifier identifier, int bitrate, long fileSize) {
        return downloadStore.updateBitrateAndSize(identifier, bitrate, fileSize);
    }

    /**
     * Broadcasts the title of each job as it starts.
     */
    @Override
    protected void onJobStarted(AbstractDownloadJob job) {
        Intent intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_START_JOB");
        String title = ((DownloadJob)job).getTitle();
        intent.putExtra("started_job_name", title);
        LocalBroadcastManager.getInstance(NeteaseMusicApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Jobs not in the current batch are ignored. Result 1 counts into typeOneJobs and 2 into
     * failedJobs, while other codes count only as completed. The FIRE_JOB broadcast goes out for
     * every counted job but carries the summary only for the last one; with 3 active jobs only the
     * third completion carries it.
     */
    @Override
    protected void onJobDone(AbstractDownloadJob job) {
        synchronized (activeJobs) {
            Object ident = job.getIdentifier();
            if (!activeJobs.contains(ident)) return;
            completedJobs.add(ident);
            int result = job.getResultCode();
            if (result == 1)
                typeOneJobs.add(ident);
            else if (result == 2)
                failedJobs.add(ident);
            Intent intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_FIRE_JOB");
            int totalJobCount = activeJobs.size();
            if (completedJobs.size() >= totalJobCount) {
                // 1 when the successful jobs are of mixed types
                int firedType = 0;
                for (Object jobKey : typeOneJobs) {
                    DownloadIdentifier dlIdentifier = (DownloadIdentifier) jobKey;
                    if (firedType == 0)
                        firedType = dlIdentifier.type;
                    else if (firedType != dlIdentifier.type) {
                        firedType = 1;
                        break;
                    }
                }
                intent.putExtra("fired_jobs_type", firedType);
                intent.putExtra("failed_count", Md5Utils.combineLongs(failedJobs.size(), totalJobCount));
                activeJobs.clear();
                completedJobs.clear();
                typeOneJobs.clear();
                failedJobs.clear();
            }
            LocalBroadcastManager.getInstance(NeteaseMusicApplication.getInstance()).sendBroadcast(intent);
        }
    }

    public void enqueueMusicListWithFlag(ArrayList<MusicInfo> musicList, boolean start) {
        ensureStarted();
        // arg1 carries start as 1 or 0 for case 8.
        handler.sendMessage(handler.obtainMessage(8, start ? 1 : 0, 0, musicList));
    }

    /**
     * Posts code 13, so the track's row is removed and its file queued for deletion through
     * resumeDownloads.
     */
    public void enqueueMusicById(long musicInfo) {
        ensureStarted();
        handler.sendMessage(handler.obtainMessage(13, Long.valueOf(musicInfo)));
    }

    /**
     * Posts code 17, the MV counterpart of enqueueMusicById.
     */
    public void enqueueMvById(long musicInfo) {
        ensureStarted();
        handler.sendMessage(handler.obtainMessage(17, Long.valueOf(musicInfo)));
    }

    /**
     * Deletes the files of jobs in taskQueue one at a time, exits once the queue is empty and
     * calls notifyIdle on the way out.
     */
    private class FileDeleteThread extends Thread {

        @Override
        public void run() {
            DownloadJob job;
            while(true) {
                // Blocks while pendingCount is positive, and wakeWorker sets it to -1 to let the
                // thread through. An interrupt is printed and the loop goes on to poll.
                synchronized (lock) {
                    try {
                        while(pendingCount > 0) {
                            lock.wait();
                        }
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                job = taskQueue.poll();
                if(job != null) {
                    Uri scanUri = null;
                    boolean fileDeleted = false;
                    DownloadIdentifier identifier = job.getIdentifier();
                    // For a track the payload is the stored path. The file, its lyric and the
                    // local repository entries are cleared, and listeners receive the track id and
                    // path.
                    if(identifier.type == 1) {
                        String path = (String)job.getTask().getPayload();
                        String subDirPath = DownloadPaths.getLevelDirPath(identifier.type, path);
                        File file = new File(subDirPath);
                        scanUri = Uri.fromFile(file);
                        fileDeleted = file.delete();
                        if(fileDeleted) {
                            // Logged only when File.delete reports success.
                            StatisticsLogger.logLocalFileDelete("dldmanager", identifier.id, path);
                        }
                        LyricManager.deleteLyric(identifier.id);
                        LocalMusicRepository localRepo = LocalMusicRepository.getInstance();
                        localRepo.checkLocalMusic(path, true);
                        localRepo.removeFilePath(identifier.id, path);
                        Intent removeIntent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_DELETE_MUSIC_FILE");
                        removeIntent.putExtra("trackId", identifier.id);
                        removeIntent.putExtra("trackPath", path);
                        NeteaseMusicApplication.getInstance().sendBroadcast(removeIntent);
                    } else if(identifier.type == 2 || identifier.type == 3) {
                        // Programs and MVs carry a path and an id; the id is turned into an image
                        // URL whose hashed cache file is deleted as well.
                        Pair<String, Long> pair = (Pair<String, Long>)job.getTask().getPayload();
                        File file = new File(DownloadPaths.getLevelDirPath(identifier.type, pair.first));
                        scanUri = Uri.fromFile(file);
                        fileDeleted = file.delete();
                        file = new File(ImageUrlUtils.getHashedImagePath(ImageUrlUtils.createImageUrl(pair.second)));
                        file.delete(); // delete the cached image as well
                    }
                    // let the media scanner know the file is gone
                    if(fileDeleted) {
                        NeteaseMusicApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanUri));
                    }
                } else {
                    // Exit check under the same monitor that resumeDownloads holds when it starts
                    // a thread, so a job added after the empty poll either keeps this thread
                    // running or gets a new thread.
                    synchronized (taskQueue) {
                        if (taskQueue.isEmpty()) {
                            // Clears the field only if no newer thread has replaced this one.
                            if (workerThread == this) {
                                workerThread = null;
                            }
                            break;
                        }
                    }
                }
            }
            notifyIdle();
        }
    }

}
