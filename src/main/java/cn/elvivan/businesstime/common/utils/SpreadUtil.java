/*
 * Finds a referral code and registers a referral relation for the logged-in user. searchFile uses
 * a code already saved in preferences when there is one. Otherwise it starts one thread per folder
 * in a fixed list on external storage, and each thread walks its folder for an installer file
 * whose name carries the code. All these threads share the isSerched flag, so the first match
 * stops the rest; the winning thread saves the code, deletes the file and calls
 * buildExtendRelation. When the relation request succeeds, the current user id is stored so later
 * calls skip the request.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.api.extend.BuildExtendRelationThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查找本地存在的推广文件
 */
public class SpreadUtil implements NetApiThread.NetApiThreadListener {
    private String TAG = "SpreadUtil";

    private Context context;
    private String extension = "BusinessTime";
    private boolean isSerched = false;

    public SpreadUtil(Context context) {
        this.context = context;
    }

    public void searchFile() {

        // A saved code skips the folder scan entirely; whether a request is sent is still decided
        // in buildExtendRelation.
        if (!Utils.isEmpty(PreferencesUtils.getString(context, "SpreadCode"))) {
            buildExtendRelation(PreferencesUtils.getString(context, "SpreadCode"));
        } else {
            if (SDCardUtils.isSDCardEnable()) {
                List<FilePath> list = new ArrayList<>();
                String rootSdPath = SDCardUtils.getSDCardPath();
                list.add(new FilePath(rootSdPath + "Download/", false));//默认下载路径
                list.add(new FilePath(rootSdPath + "download/", false));//默认下载路径
                list.add(new FilePath(rootSdPath + "tencent/QQfile_recv/", false));//QQ接收文件路径
                list.add(new FilePath(rootSdPath + "UCDownloads/", false));//UC下载路径
                list.add(new FilePath(rootSdPath + "QQBrowser/文档/", false));//QQ浏览器下载路径
                list.add(new FilePath(rootSdPath + "360Browser/download/", false));//360浏览器
                list.add(new FilePath(rootSdPath + "baidu/flyflow/downloads/", false));//百度
                list.add(new FilePath(rootSdPath + "SogouExplorer/download/", false));//搜狗
                list.add(new FilePath(rootSdPath + "kbrowser_fast/download/", false));//天天浏览器
                list.add(new FilePath(rootSdPath + "MXBrowser/downloads/", false));//遨游
                list.add(new FilePath(rootSdPath + "2345Browser/2345Others/", false));//2345
                list.add(new FilePath(rootSdPath + "baidu/", true));//百度
                list.add(new FilePath(rootSdPath, true));//根路径
                // Starts thirteen threads at once and returns without waiting; this order does not
                // fix which folder is checked first.
                for (FilePath f : list) {
                    getSpread_code(f.getPath(), f.isIterative());
                }
            }
        }
    }

    /**
     * 开启线程查找文件
     */
    private void getSpread_code(final String path, boolean IsIterative) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetFileNames(path, extension, IsIterative);
                } catch (Exception e) {
                    LogUtils.e(TAG, "查找推广文件异常", e);
                }
            }
        }).start();
    }

    private void GetFileNames(String Path, String Extension, boolean IsIterative) throws Exception  //搜索目录，扩展名，是否进入子文件夹
    {
        File[] files = new File(Path).listFiles();

        // listFiles returns null for a missing or unreadable folder, and that ends this branch of
        // the walk.
        if (files == null || isSerched) return;
        for (int i = 0; i < files.length; i++) {
            if (isSerched) break;
            File f = files[i];
            if (f.isFile()) {
                String name = f.getName();
                // Example: BusinessTime_AB12_x.apk splits on underscores into three parts, so AB12
                // is the code; BusinessTime_AB12.apk has only two parts and is ignored.
                if (name.startsWith(Extension)) {
                    if (name.endsWith("apk")) {
                        String[] scode = Utils.replaceNullToEmpty(name).split("_");
                        if (scode.length > 2) {
                            // Checking and setting the flag under the lock lets only one thread
                            // claim a match; any later thread that also matched returns here.
                            synchronized (this) {
                                if (isSerched) return;
                                isSerched = true;
                            }
                            // The code is saved before the request is sent, so a later searchFile
                            // call reuses it even if this request fails.
                            PreferencesUtils.putString(context, "SpreadCode", scode[1]);
                            buildExtendRelation(scode[1]);
                            f.delete();
                            return;
                        }
                    }
                }
                if (!IsIterative)
                    continue;
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) //忽略点文件夹
                // 检测文件夹是否可读
                if (f.canRead()) {
                    // Subfolders are entered when they are readable and their path contains no /.
                    // anywhere, so hidden folders and everything below them are skipped.
                    File[] files2 = new File(f.getPath()).listFiles();
                    if (files2 != null) {
                        GetFileNames(f.getPath(), Extension, IsIterative);
                    }
                }
        }
    }

    /**
     * 建立推广关系
     */
    private void buildExtendRelation(String inviteStr) {
        // Sends the request only when a user is logged in and that user's id differs from the one
        // stored after the last success; otherwise the code stays saved for a later call.
        if (MyApplication.getInstance().islogin() && !MyApplication.getInstance().getCurLoginUser().getUid().equals(PreferencesUtils.getString(context, "SpreadCodeUserId", ""))) {
            BuildExtendRelationThread thread = new BuildExtendRelationThread();
            thread.setContext(context);
            thread.setInviteStr(inviteStr);
            thread.settListener(this);
            thread.start();
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Only the relation endpoint's key is handled here; the user id is recorded if the user is
        // still logged in when the success arrives.
        if ("http://203.0.113.10:8085/api/Extend/BuildExtendRelation?requestParms=REQUESTPARMS".equals(tKey)) {
            if (MyApplication.getInstance().islogin()) {
                PreferencesUtils.putString(context, "SpreadCodeUserId",
                        MyApplication.getInstance().getCurLoginUser().getUid());
            }
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    private class FilePath {
        private String path;
        private boolean isIterative;

        public FilePath(String path, boolean isIterative) {
            this.path = path;
            this.isIterative = isIterative;
        }

        public String getPath() {
            return path;
        }

        public boolean isIterative() {
            return isIterative;
        }
    }
}
