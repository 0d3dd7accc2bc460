/*
 * Builds the list of Koin modules once, when the class is first loaded, from eleven fixed
 * providers. It then loads that list into the global Koin context and hands out the running Koin
 * instance. getKoin depends on a global Koin having been started.
 */
package app.di.modules2;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.koin.core.module.Module;

public final class ModuleRegistry {
    public static final List<Module> modules;

    static {
        NetworkModule networkModule = NetworkModule.INSTANCE;
        List<ModuleProvider> list = CollectionsKt.listOf(
        new ModuleProvider[] { networkModule, AuthModule.INSTANCE, DataModule.INSTANCE, QuadezoModule.INSTANCE, DeviceModule.INSTANCE, CodecModule.INSTANCE,
                               JwtModule.INSTANCE, SettingsModule.INSTANCE, PvrModule.INSTANCE, LiveTvModule.INSTANCE, CoroutineModule.INSTANCE }
        );
        // collectionSizeOrDefault returns the list size, here 11, as the initial capacity, and the
        // 10 is used only when the argument is not a collection.
        ArrayList<Module> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (ModuleProvider next : list) {
            // module() is called exactly once per provider in listed order, so modules keeps that
            // same order.
            arrayList.add(next.module());
        }
        modules = arrayList;
    }

    /**
    * Loads every module listed in {@link #modules}.
    */
    public static final void initModules() {
        GlobalContextKt.loadKoinModules(ModuleRegistry.modules);
    }

    public static final Koin getKoin() {
        return GlobalContext.get().getKoin();
    }

}
