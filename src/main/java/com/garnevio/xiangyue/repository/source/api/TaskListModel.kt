/*
 * A title and its list of TaskModel entries, both nullable and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class TaskListModel(
    val title: String? = null,
    val task_list: List<TaskModel>? = null
)
