package com.milalix.youxt.utils;

/**
 * 请求分页接口
 */
public interface RequestDividePageTask {
    /**
     * 更新数据; <br/>注意：在此方法中，仅根据参数去刷新数据，而不对当前参数合法性作检查;<br/>
     * @param nextPage 必须参数，当前刷新请求所需要获取的页码
     * @param totalPage 必须参数，获取到的总页数
     * @param isClearData 必须参数，是否清除原有数据并重新加载，true：重新加载；false:追加到现有的数据中
     * @param params 可选参数，除页码之外的其他请求
     */
    public void updateData(int nextPage, int totalPage, boolean isClearData, String ... params);
}
