package app.di.modules;

public interface ModuleProvider {
    /**
     * Called without arguments; each implementation returns its own module.
     */
    i.c.b.h.a module();
}
