package com.garnevio.xiangyue.rmusercomponent.view.chat.model

import com.garnevio.xiangyue.repository.source.api.Lable
import java.io.Serializable

/** The chosen labels handed between the edit page and the label page (extra "myLable"). */
class MyLableList(val list: MutableList<Lable>?) : ArrayList<Lable>(list ?: mutableListOf()), Serializable
