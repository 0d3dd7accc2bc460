package app.common.cache;

/**
 * Generic result node base
 */
public interface ImageResult<T> {

}
