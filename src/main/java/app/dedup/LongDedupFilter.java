package app.dedup;

import f.b.l0;

import s.a.c.a0;

/**
 * Filter over Long ids that can also peek one held element.
 */
public interface LongDedupFilter extends DedupFilter<Long> {

    /**
     * 获取集合中最大的一个元素
     */
    @l0
    a0<Long> peekOldest();

}
