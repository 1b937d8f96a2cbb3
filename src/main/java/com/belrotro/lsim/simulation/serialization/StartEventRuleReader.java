package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventRule;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * <b>StartEventRuleReader 的反序列化器</b> ： 主要作用于将XML 反序列化成 对应的StartEventRule类实例
 */
class StartEventRuleReader extends StartEventConditionalReader {
    /**
     * 构造函数，并在父类中进行赋值
     */
    public StartEventRuleReader() {
        // The tag passed up selects the nested element that the conditional reader reads, so it
        // must match the serialized tag name.
        super("startEventRule");
    }

    /**
     * 创建实例 {@link StartEventRule}
     *
     * @param parent 父容器
     * @param name   名称
     * @return 创建的实例
     * @throws NameAlreadyExistException 模型中已经存在相同名称的模型元素时，抛出的异常
     */
    @Override
    public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
        // The matching nested data is read by the inherited read method.
        return new StartEventRule(parent, name);
    }
}
