package net.fentanix.cookietv.model.vo;

/**
 * Only used as the element type of arrays that VODDetailFragment allocates and never fills, so no
 * members are known.
 */
public class MetaData {
}
