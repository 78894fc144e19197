package cn.torveto.app.callservice.view;

/**
 * getIconResId indexes run from 0 to getCount() - 1.
 */
public interface IconPagerAdapter {
    /**
     * 得到对应索引的icon资源描述
     * 
     * @param index
     * @return
     */
    int getIconResId(int index);

    /**
     * icon的数量
     * @return
     */
    int getCount();
}
