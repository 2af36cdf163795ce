/*
 * Produces the comment, like, listen, subscribe and reward counts for one resource, reusing the
 * cached ResourceInfo when it is fresh and otherwise fetching from the repository. A fetch writes
 * into the Program passed through setProgram, saves the values to ResourceInfoCache and returns a
 * new ResourceInfo built from that Program. The result goes to the player client only when the
 * task's context is a PlayService. setProgram must be called before execution, since both paths
 * read the program.
 */
package com.netease.cloudmusic.task;

import android.content.Context;

import com.netease.cloudmusic.meta.MusicRewardInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.ResourceInfo;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.ResourceInfoCache;

import java.io.IOException;

import org.json.JSONException;

public class ResourceInfoTask extends LoadingTask<Void, Void, ResourceInfo> {
    private Program program;
    private long resourceId;

    public ResourceInfoTask(Context context, long resourceId2) {
        super(context);
        this.resourceId = resourceId2;
    }

    /**
     * Lets callers tell whether this task already serves a given resource id.
     */
    public boolean matchesResource(long targetResourceId) {
        return this.resourceId == targetResourceId;
    }

    @Override
    protected ResourceInfo realDoInBackground(Void... param) throws IOException, JSONException {
        ResourceInfo info = ResourceInfoCache.getInstance().getResourceInfo(this.resourceId);
        // cached info stays valid for 15 minutes
        if (info == null || System.currentTimeMillis() - info.getUpdateTime() >= 900000) {
            // The array is read by position: 0 comments, 1 likes, 2 liked flag, 3 listeners, 4
            // radio subscribers, 5 reward flag, 6 reward-enabled flag; negative values at 3 to 5
            // keep the Program's current value.
            int[] iArr = MusicRepository.getInstance().getSongRanks(this.resourceId, 1);
            this.program.setCommentCount(iArr[0]);
            this.program.setLikedCount(iArr[1]);
            this.program.setLiked(iArr[2] == 1);
            if (iArr[3] >= 0) {
                this.program.setListenerCount(iArr[3]);
            }
            if (iArr[4] >= 0) {
                this.program.setRadioSubCount(iArr[4]);
            }
            if (iArr[5] >= 0) {
                this.program.setReward(iArr[5] == 1);
            }
            boolean rewardEnabled = iArr[6] == 1;
            // Reward info from this separate request overrides the reward flag from index 5 and
            // supplies the reward count.
            MusicRewardInfo musicRewardInfo = MusicRepository.getInstance().getRewardInfo(this.program.getId());
            if (musicRewardInfo != null) {
                this.program.setReward(musicRewardInfo.isCanReward());
                this.program.setRewardCount(musicRewardInfo.getRewardCount());
            }
            // The cache write is synchronous and keyed by the program's id.
            ResourceInfoCache.getInstance().edit().setCommentCount(this.program.getCommentCount()).setPraiseCount(this.program.getLikedCount()).setPraised(this.program.isLiked()).setListenCount(this.program.getListenerCount()).setSubscribedCount(this.program.getRadioSubCount()).setCanReward(this.program.isReward()).setRewardCount(this.program.getRewardCount()).setSubscribed(this.program.getRadio() != null && this.program.getRadio().isSubscribed()).setRewardEnabled(rewardEnabled).saveSync(this.program.getId());
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.setCommentCount(this.program.getCommentCount());
            resourceInfo.setPraiseCount(this.program.getLikedCount());
            resourceInfo.setPraised(this.program.isLiked());
            resourceInfo.setListenCount(this.program.getListenerCount());
            resourceInfo.setSubscribedCount(this.program.getRadioSubCount());
            resourceInfo.setSubscribed(this.program.getRadio() != null && this.program.getRadio().isSubscribed());
            resourceInfo.setResourceId(this.program.getId());
            resourceInfo.setCanReward(this.program.isReward());
            resourceInfo.setRewardCount(this.program.getRewardCount());
            return resourceInfo;
        }
        // On a cache hit only the reward count is copied to the Program, and only when reward is
        // allowed but the Program's count is still 0.
        if (this.program.isReward() && this.program.getRewardCount() == 0) {
            this.program.setRewardCount(info.getRewardCount());
        }
        return info;
    }

    public void setProgram(Program program2) {
        this.program = program2;
    }

    @Override
    protected void realOnPostExecute(final ResourceInfo info) {
        Context context2 = this.context;
        // Nothing is sent in other contexts or for a null result; the info goes out with message
        // code 16, posted on the player handler.
        if ((context2 instanceof PlayService) && info != null) {
            ((PlayService) context2).runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    ((PlayService) ResourceInfoTask.this.context).sendMessageToClient(16, 0, 0, info);
                }
            });
        }
    }
}
