/*
 * Declares the Koin bindings for video chat: a shared CallApi, a repository created per injection,
 * and the chat ViewModel.
 */
package com.garnevio.xiangyue.videochat

import com.garnevio.xiangyue.videochat.chat.VideoChatRepository
import com.garnevio.xiangyue.videochat.chat.VideoChatViewModel
import videochat.call.api.CallApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * 视频聊天模块依赖注入模块
 */
val videoChatModule = module {

    // API服务
    single {
        // Resolution fails unless some loaded module provides a Retrofit; the created CallApi is
        // then reused.
        get<Retrofit>().create(CallApi::class.java)
    }

    // Repository
    factory {
        // A factory binding gives each injection a new repository.
        VideoChatRepository(get())
    }

    // ViewModel
    viewModel {
        VideoChatViewModel(get())
    }
}
