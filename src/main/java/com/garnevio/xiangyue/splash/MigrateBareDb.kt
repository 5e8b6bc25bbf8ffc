/*
 * Converts an SQLCipher-encrypted IM database into a plaintext copy before launching follow-up
 * work, then prunes old conversation rows from that plaintext copy.
 * migrateEncryptedDbToBareDbAndRun gets an ImDatabaseManager without running its constructor and
 * reaches its private members through jOOR reflection. It checks that the encrypted file exists,
 * exports it into databaseFileName on the IO dispatcher and only then calls the supplied callback.
 * deleteReplayConversation uses a stored timestamp and a per-user flag to decide whether
 * deleteStaleConversations runs. Each path calls its callback once, on the normal path and on a
 * caught exception.
 */
package com.garnevio.xiangyue.splash

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import account.api.LoginManager
import app.log.IkLog
import app.media.CoroutineUtils
import app.meta.AppIdMeta
import app.support.AppContext
import org.joor.Reflect
import app.util.AppConfig
import app.util.ConfigValues
import com.google.gson.internal.UnsafeAllocator
import im.sdk.SdkContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sqlite.database.sqlite.SQLiteDatabase
import tech.fenmeria.newimcomponent.db.ImDatabase
import tech.fenmeria.newimcomponent.db.ImDatabaseManager

/**
 * Tag shared by every log call in this file, all of which go through the error-level logger.
 */
private const val logTag = "MigrateBareDb"
/**
 * The plaintext database's file name, also used as the fallback when getDbName cannot be
 * reflected.
 */
private const val databaseFileName = "nvwa_im.db"

/**
 * Invokes the manager's private buildEncryptedDb by reflection. Any failure is logged and becomes
 * null, which makes the migration skip its export block.
 */
private  fun createEncryptedDatabase(manager:ImDatabaseManager, name: String, password: String):ImDatabase? {
    return try {
        Reflect.on(manager).call("buildEncryptedDb",name, password
        ).get()
    }catch (e:Exception){
        IkLog.logError(logTag,"Incorrect call to buildEncryptedDb,"+Log.getStackTraceString(e))
        null
    }
}

/**
 * Calls the hidden executeSql on the sqlite-android database by reflection and returns its result
 * as a change count. A failure is logged and reported as 0, so callers cannot tell an error from
 * zero affected rows.
 */
private  fun executeSqlWithResult(database:SQLiteDatabase, sqlString: String, bindArgs: Array<Any?>?):Int {
    var changecloumn=0
    try {
        changecloumn= Reflect.on(database).call("executeSql",sqlString,bindArgs).get()
    }catch (e:Exception){
        IkLog.logError(logTag,"deleteWithResult,"+Log.getStackTraceString(e))
    }
    return changecloumn
}

/**
 * Treats a null or empty path as absent. For an existing file it logs the size in megabytes:
 * 5,242,880 bytes becomes 5120 KB and is logged as 5.0.
 */
private  fun existsDb(dbPath: String?):Boolean {
    IkLog.logError(logTag,"Db path:"+dbPath)
    if (TextUtils.isEmpty(dbPath)) return false
    val dbFile = File(dbPath!!)
    if (!dbFile.exists()) {
        return false
    } else {
        IkLog.logError(logTag,"db $dbPath=,---${(dbFile.length() / 1024) / 1024.0f}")
        return true
    }

}

/**
 * A reflection failure returns true, so when the check itself breaks the migration still runs.
 */
private  fun isForcedToUseBareDb(manager: ImDatabaseManager,context:Context):Boolean {
    return try {
        Reflect.on(manager).call("isForcedToUseBareDb",context
        ).get()
    }catch (e:Exception){
        IkLog.logError(logTag,"Incorrect call to isForcedToUseBareDb,"+Log.getStackTraceString(e))
        true
    }

}

/**
 * Falls back to databaseFileName, in which case the encrypted and plaintext names are the same.
 */
private  fun getDbName(manager: ImDatabaseManager):String {
    return try {
        Reflect.on(manager).call("getDbName"
        ).get()
    }catch (e:Exception){
        IkLog.logError(logTag,"Incorrect call to getDbName,"+Log.getStackTraceString(e))
        databaseFileName
    }

}
/**
 * 迁移操作
 */
private   fun migrateEncryptedDbToBareDb(manager: ImDatabaseManager) {
    // The outer try keeps any failure, including a failure to get the context, from reaching the
    // caller's coroutine.
    try {
        val context = AppContext.getAppContext()
        val isBareDb = isForcedToUseBareDb(manager,context)
        val dbName = getDbName(manager)

        if (!isBareDb){
            IkLog.logError(logTag, "Migration is not required,isBareDb:"+isBareDb)
            return
        }
        // The app id becomes the cipher key when it is non-empty. Otherwise this default string is
        // used.
        var key = "DEFAULT_DB_KEY_PLACEHOLDER"
        val appId = AppIdMeta.getInstance(context).appId
        if (appId.isNotEmpty()) key = appId

        val startTime = System.currentTimeMillis()
        IkLog.logError(logTag, "Start the encrypted database migration")
        var promisesDb: ImDatabase? = null
        var migrated = false
        try {
            //数据迁移创建源版本为加密的DB
            promisesDb = createEncryptedDatabase(manager, dbName, key)
            // use closes the writable database when the block ends. It runs only if the database
            // and its open helper are both non-null.
            promisesDb?.openHelper?.writableDatabase?.use {
                // The SQLCipher-only rawExecSQL and sqlcipher_export calls need this concrete
                // type.
                if(it !is net.sqlcipher.database.SQLiteDatabase) {
                    IkLog.logError(logTag, "SupportSQLiteDatabase is not SQLiteDatabase")
                } else {
                    //明文db路径
                    context.deleteDatabase(databaseFileName)
                    // Any earlier plaintext file is deleted first so the export starts from an
                    // empty file. An empty KEY attaches the target without encryption.
                    val bareDbPath = String.format("ATTACH DATABASE '%s' as plaintext KEY '';", context.getDatabasePath(databaseFileName).getAbsolutePath())
                    //将加密迁移到明文,""内为数据库路径
                    it.rawExecSQL(bareDbPath)
                    //保存
                    it.rawExecSQL("SELECT sqlcipher_export('plaintext');")
                    //保存数据库版本，这一步操作很重要
                    it.rawExecSQL("PRAGMA plaintext.user_version = " + it.version + ";")
                    //解绑
                    it.rawExecSQL("DETACH DATABASE plaintext;")
                    // The export, the user_version copy and the detach have all completed without
                    // throwing.
                    migrated = true
                }
                val endTime = System.currentTimeMillis()
                val time = endTime - startTime
                IkLog.logError(logTag, "End the encrypted database migration，Time-consuming:$time")

            }
        }catch (e :Exception){
            IkLog.logError(logTag,"Encrypted database migration failed,---"+Log.getStackTraceString(e))

        } finally {
            promisesDb?.close()
            // The encrypted source is deleted only after a complete export. If dbName falls back
            // to databaseFileName, this removes the new plaintext copy as well.
            if (migrated) context.deleteDatabase(dbName)
        }
    } catch (e :Exception){
        IkLog.logError(logTag,"Encrypted database migration failed,-----"+Log.getStackTraceString(e))

    }
}

/**
 * The callback runs after the IO-bound migration has finished, or at once when there is no
 * encrypted file, no manager or an exception.
 */
fun migrateEncryptedDbToBareDbAndRun(normal: () -> Unit){
    try {
        val context = AppContext.getAppContext()
        SdkContext.getInstance().setContext(context)
        // This manager's constructor never ran, so only members that do not depend on
        // constructor-set state can be used.
        val manager = unsafeAllocatorImDatabaseManager()
        if (manager!=null){
            val dbPath = context.getDatabasePath(getDbName(manager)).path
            val existEncryptDb: Boolean = existsDb(dbPath)
            if (existEncryptDb) {
                // Runs on the process lifecycle scope, so the migration is tied to the whole
                // process rather than to one screen.
                ProcessLifecycleOwner.get().lifecycleScope.launch(CoroutineUtils.createExceptionHandler()){
                    withContext(Dispatchers.IO){
                        migrateEncryptedDbToBareDb(manager)
                    }
                    normal()
                }

            } else {
                normal()
                IkLog.logError(logTag, "Migration is not required,existEncryptDb:"+existEncryptDb)
            }
        }else{
            normal()
        }


    }catch (e :Exception){
        normal()
    }

}

/**
 * Gson's UnsafeAllocator creates the instance without calling any constructor. A failure yields
 * null, and the caller then skips the migration.
 */
private  fun unsafeAllocatorImDatabaseManager():ImDatabaseManager?{
    val allocator = UnsafeAllocator.INSTANCE
    var manager:ImDatabaseManager?=null
    try {
        manager = allocator.newInstance(ImDatabaseManager::class.java) as ImDatabaseManager
    }catch (e:Exception){
        IkLog.logError(logTag,"UnsafeAllocator ImDatabaseManager,"+Log.getStackTraceString(e))
    }

    return manager
}

fun deleteStaleConversations() {
    try{

        val context = AppContext.getAppContext()
        // Works only on the plaintext file produced by the migration.
        val dbPath = context.getDatabasePath(databaseFileName).path
        val existBareDb: Boolean = existsDb(dbPath)
        if (existBareDb) {

            val startTime = System.currentTimeMillis()
            // Loads the native library that backs org.sqlite.database's SQLiteDatabase, which must
            // happen before openDatabase.
            System.loadLibrary("sqliteX")
            val dbCipherDatabase = SQLiteDatabase.openDatabase(dbPath, null, 0)
            var changecloumn = 0
            dbCipherDatabase?.apply {
                var tempChange=0
                // Rows whose updateTime is more than 259200000 ms before now are eligible.
                val hideTime = System.currentTimeMillis() - 259200000
                val  hostId  = LoginManager.getInstance().uid
                try {
                    beginTransaction()
                    // A row is deleted only if all of these hold: it is old enough, its intimacy
                    // num is '0', its last sender is the current uid and its unread count is 0.
                    tempChange = executeSqlWithResult(dbCipherDatabase,"DELETE FROM conversations where  updateTime < $hideTime AND JSON_EXTRACT(originDataString,'$.extra.intimacy_info.num') = '0' AND JSON_EXTRACT(originDataString,'$.last_msg_sender') = ${hostId} And JSON_EXTRACT(originDataString,'$.unread_count') = 0",null )
                    setTransactionSuccessful()
                }catch (e:Exception){
                    IkLog.logError(logTag, "bareDb delete ，"+Log.getStackTraceString(e))
                } finally {
                    // The count is read in finally, so a failed delete leaves it at 0 and skips
                    // VACUUM.
                    changecloumn=tempChange
                    endTransaction()
                    //执行完删除操作后,删除的行数大于100行才VACUUN
                    if (changecloumn>100){
                        // With 101 deleted rows the file is compacted, and with 100 it is not.
                        execSQL("VACUUM ")
                    }
                    close()
                    val endTime = System.currentTimeMillis()
                    val time = endTime - startTime
                    IkLog.logError(logTag, "bareDb delete ，Time-consuming:$time,changecloumn = $changecloumn")
                }
            }
        }
    } catch (e:Exception){
        IkLog.logError(logTag, "bareDb ,-----"+Log.getStackTraceString(e))

    }

}

fun deleteReplayConversation(normal: () -> Unit){
    try{
        app.user.AppContext.setContext(AppContext.getAppContext())
        val  hostId  = LoginManager.getInstance().uid
        // A missing timestamp defaults to 0, so the 24-hour check passes on first use.
        val time = (AppConfig.instance.commonStore.get(ConfigValues.instance.lastDeleteRecordTime, 0L) as Number).toLong()
        val isUpdate = System.currentTimeMillis() - time > 24 * 60 * 60 * 1000
        val isNeedDeleteRecord = (AppConfig.instance.commonStore.get(ConfigValues.instance.isNeedDeleteRecord+hostId,false)) as Boolean
        // The cleanup is skipped when the top activity is not the splash screen.
        val isCenter = !isCrashRestart()
        IkLog.error("delReplayConversation= $isCenter,uid= $hostId")
        // All four conditions are required. A uid of 0 always skips the cleanup.
        if (isUpdate&&isNeedDeleteRecord&&isCenter&&hostId!=0L){
            ProcessLifecycleOwner.get().lifecycleScope.launch(CoroutineUtils.createExceptionHandler()) {
                withContext(Dispatchers.IO) {
                    try {
                        //上次清理记录
                        (AppConfig.instance.commonStore.put(ConfigValues.instance.lastDeleteRecordTime, System.currentTimeMillis()))

                        // The timestamp is written before the delete, so a failed delete is not
                        // retried within the next 24 hours.
                        deleteStaleConversations()


                    } catch (e: Exception) {
                        IkLog.error(Log.getStackTraceString(e))
                    }

                }
                normal()
            }
        }else{
            normal()
        }


    }catch (e :Exception){
        IkLog.logError(logTag, "delete conversation error:"+Log.getStackTraceString(e))

        normal()
    }


}




fun isCrashRestart(): Boolean {
    var result = false
    val mActivityManager = AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    var topActName: String? = ""
    // With no app tasks the method returns false, so the caller treats the launch as a normal
    // start.
    if (mActivityManager.appTasks.isNotEmpty()) {
        val task = mActivityManager.appTasks.first()
        //获取顶部activity名字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On SDK levels below M topActName stays "", which never equals the splash class name,
            // so the result is true.
            val componentName = task.taskInfo.topActivity
            topActName = componentName?.className
        }

        //顶部不是启动页时为true
        result = topActName !=
                SplashActivity::class.java.name

        // The result is true whenever the top activity's class name is not SplashActivity,
        // including when it is null.
        IkLog.logError(logTag, "topActName:"+topActName+",result:"+result)
    }
    return result
}
