/*
 * Builds live players. Config decides between Tencent and the hello path, and the module gray flag
 * picks one of two hello-based players.
 */
package com.hello.pet.media.live;

import android.content.Context;
import android.util.Log;

import com.hello.pet.media.PetMediaModule;
import com.hello.pet.media.live.custom.hello.HelloMediaLivePlayer;
import com.hello.pet.media.live.custom.pet.PetMediaLivePlayerMain;
import com.hello.pet.media.live.custom.tencent.TencentMediaLivePlayer;

public class PetMediaLivePlayerBuilder {


    public static PetMediaLivePlayer createPlayer(Context context, PetMediaLivePlayerType type) {
        // The requested type is not used; the result follows the same config checks as
        // createDefaultPlayer.
        return createDefaultPlayer(context);
    }

    /**
     * 通过远程配置 默认 构建播放类型
     */
    public static PetMediaLivePlayer createDefaultPlayer(Context context) {
        // 是否使用 Tencent 播放器
        if (PetLivePlayerConfig.shouldUseTencentPlayer()) {
            return new TencentMediaLivePlayer(context);
        }
        return createCynoRexPlayer(context);
    }


    /**
     * 通过远程配置 构建 Hello  播放类型
     */
    public static PetMediaLivePlayer createCynoRexPlayer(Context context) {

        // 是否使用升级版直播播放器
        boolean upgrade = PetMediaModule.INSTANCE.isLiveOptimizedGrayed();
        Log.d("pet", "createCynoRexPlayer, upgrade = " + upgrade);
        // A true gray flag gives PetMediaLivePlayerMain; false gives HelloMediaLivePlayer.
        if (upgrade) {
            return new PetMediaLivePlayerMain(context);
        } else {
            return new HelloMediaLivePlayer(context);
        }
    }


}
