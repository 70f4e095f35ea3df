package app.api;

import java.util.List;

/**
 * Interface for matching items at specific indices.
 */
public interface ItemIndexMatcher {
    /**
     * Implementations decide how an out-of-range or negative index is treated.
     */
    boolean hasItemAt(List<com.dormeria.lib.api.models.ApiErrorBody.ApiError> items, int index);
}
