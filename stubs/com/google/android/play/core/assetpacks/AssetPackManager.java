/*
 * Each fetch moves a pack forward one status per message posted to the main looper: PENDING, then
 * DOWNLOADING, then the copy into NAME.part with TRANSFERRING, then the move into place with
 * COMPLETED. Nothing changes until that looper runs, whereas the Play library follows a real
 * download from the store.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Stand-in for Play asset delivery (the Play Store is not part of this project, and its library is
 * not served). The store is a folder on this machine named by the system property
 * "assetpacks.store", one sub-folder per pack holding its assets. fetch copies a pack into the
 * app's files (files/assetpacks/NAME) and tells the listeners PENDING, DOWNLOADING, TRANSFERRING
 * and COMPLETED, on the main thread; a pack the store lacks fails with PACK_UNAVAILABLE.
 */
public class AssetPackManager {
    public static final String STORE_PROPERTY = "assetpacks.store";
    private static final int NO_ERROR = 0;
    private static final int PACK_UNAVAILABLE = -2;
    private static final int INTERNAL_ERROR = -100;

    final Context context;
    private final File installed;
    private final Map<String, AssetPackState> reported = new ConcurrentHashMap<>();
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    AssetPackManager(Context context) {
        this.context = context;
        this.installed = new File(context.getFilesDir(), "assetpacks");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        return Tasks.forResult(states(packNames));
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        for (String name : packNames) {
            File source = storePack(name);
            if (new File(installed, name).isDirectory() || isActive(name)) {
                continue;
            }
            if (source == null) {
                update(new AssetPackState(name, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0, 0));
                continue;
            }
            long total = size(source);
            update(new AssetPackState(name, AssetPackStatus.PENDING, NO_ERROR, 0, total, 0));
            main.post(() -> advance(name, source, total));
        }
        return Tasks.forResult(states(packNames));
    }

    /** Stops the packs still on their way; the others keep their state. */
    public AssetPackStates cancel(List<String> packNames) {
        for (String name : packNames) {
            AssetPackState state = reported.get(name);
            if (isActive(name)) {
                update(new AssetPackState(name, AssetPackStatus.CANCELED, NO_ERROR, state.bytesDownloaded(),
                        state.totalBytesToDownload(), state.transferProgressPercentage()));
                delete(partial(name));
            }
        }
        return states(packNames);
    }

    public Task<Void> removePack(String packName) {
        reported.remove(packName);
        delete(new File(installed, packName));
        return Tasks.forResult(null);
    }

    public AssetPackLocation getPackLocation(String packName) {
        File pack = new File(installed, packName);
        return pack.isDirectory() ? new AssetPackLocation(pack.getAbsolutePath()) : null;
    }

    /** Nothing here waits for Wi-Fi, so there is never anything to confirm. */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        // The Play library shows a confirmation dialog on the given activity and reports the
        // user's answer; this stub shows nothing and always reports RESULT_CANCELED.
        return Tasks.forResult(Activity.RESULT_CANCELED);
    }

    private void advance(String name, File source, long total) {
        AssetPackState state = reported.get(name);
        if (!isActive(name)) {
            return;
        }
        try {
            if (state.status() == AssetPackStatus.PENDING) {
                update(new AssetPackState(name, AssetPackStatus.DOWNLOADING, NO_ERROR, 0, total, 0));
            } else if (state.status() == AssetPackStatus.DOWNLOADING) {
                copy(source.toPath(), partial(name).toPath());
                update(new AssetPackState(name, AssetPackStatus.TRANSFERRING, NO_ERROR, total, total, 0));
            } else {
                Files.move(partial(name).toPath(), new File(installed, name).toPath());
                update(new AssetPackState(name, AssetPackStatus.COMPLETED, NO_ERROR, total, total, 100));
                return;
            }
        } catch (IOException e) {
            delete(partial(name));
            update(new AssetPackState(name, AssetPackStatus.FAILED, INTERNAL_ERROR, 0, total, 0));
            return;
        }
        main.post(() -> advance(name, source, total));
    }

    private boolean isActive(String name) {
        AssetPackState state = reported.get(name);
        return state != null && (state.status() == AssetPackStatus.PENDING
                || state.status() == AssetPackStatus.DOWNLOADING || state.status() == AssetPackStatus.TRANSFERRING);
    }

    private void update(AssetPackState state) {
        reported.put(state.name(), state);
        main.post(() -> {
            for (AssetPackStateUpdateListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        });
    }

    private AssetPackStates states(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            File pack = new File(installed, name);
            File source = storePack(name);
            AssetPackState state = reported.get(name);
            if (pack.isDirectory()) {
                long size = size(pack);
                state = new AssetPackState(name, AssetPackStatus.COMPLETED, NO_ERROR, size, size, 100);
            } else if (state == null) {
                state = new AssetPackState(name, AssetPackStatus.NOT_INSTALLED,
                        source == null ? PACK_UNAVAILABLE : NO_ERROR, 0, source == null ? 0 : size(source), 0);
            }
            states.put(name, state);
        }
        return new AssetPackStates(states);
    }

    private File storePack(String name) {
        String store = System.getProperty(STORE_PROPERTY);
        File pack = store == null ? null : new File(store, name);
        return pack != null && pack.isDirectory() ? pack : null;
    }

    private File partial(String name) {
        return new File(installed, name + ".part");
    }

    private static long size(File dir) {
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        } catch (IOException e) {
            return 0;
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(File file) {
        if (!file.exists()) {
            return;
        }
        try (Stream<Path> files = Files.walk(file.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // what is left is overwritten by the next fetch
        }
    }
}
