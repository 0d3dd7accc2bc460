package app.di.modules2;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.collections.CollectionsKt__IterablesKt;

public final class ModuleRegistry {
    /**
     * Built once when the class initializes, with one entry per provider in the order listed
     * below.
     */
    public static final List<i.c.b.h.a> modules;

    static {
        NetworkModule networkModule = NetworkModule.instance;
        // Each provider's module() is called exactly once, here, in this order. The list keeps
        // that order.
        List<ModuleProvider> list = CollectionsKt__CollectionsKt.listOf(
        new ModuleProvider[] { networkModule, AuthModule.INSTANCE, DataModule.instance, QuadezoModule.INSTANCE, DeviceModule.instance, CodecModule.INSTANCE,
                               JwtModule.instance, SettingsModule.instance, PvrModule.instance, LiveTvModule.instance, CoroutineModule.instance }
        );
        ArrayList<i.c.b.h.a> arrayList = new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(list, 10));
        for (ModuleProvider next : list) {
            arrayList.add(next.module());
        }
        modules = arrayList;
    }

    /**
    * Loads every module listed in {@link #modules}.
    */
    public static final void initModules() {
        i.c.b.d.b.a(ModuleRegistry.modules);
    }

    public static final i.c.b.a getKoin() {
        return i.c.b.d.a.a().c();
    }

}
