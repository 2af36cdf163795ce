package com.netease.cloudmusic.module.player.monitor.model

//播放启动阶段分类
enum class PlayerStageModuleName(var moduleName: String) {
    //资源加载端
    MUSIC_LOAD_MODULE("music_load_module"),//加载model
    /**
     * moduleName is a var on a shared enum constant, so reassigning it changes it everywhere.
     */
    FIND_CACHE_MODULE("find_cache_module"),//查找缓存

    //播放器初始化阶段
    PLAYER_INITIALIZE_MODULE("player_initialize_module"),//播放器初始化过程

    //网络请求阶段
    NETWORK_MUSIC_INFO_MODULE("network_music_info_module"),//获取音乐信息
    NETWORK_MUSIC_DATA_MODULE("network_music_data_module"),//获取地址url网络请求

    //native播放器
    NATIVE_PLAYER_START_MODULE("native_player_start_module")//native层启动播放器
}
