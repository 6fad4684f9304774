package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class FormularioDinamicoEntity extends AbstractEntity {

    private static final long serialVersionUID = 5902731938722407413L;

    public List<Data> Data;

    // Position of the section with this id in Data, -1 when there is none.
    public int getIndexCommunitiesRegisterFormModel(long sectionId) {
        for (int i = 0; i < Data.size(); i++) {
            if (Data.get(i).sectionId == sectionId) {
                return i;
            }
        }
        return -1;
    }

    // Position of the first checked option, -1 when none is.
    public static int getIndexOptions(Data.attrs attrs) {
        if (attrs.options != null) {
            for (int i = 0; i < attrs.options.size(); i++) {
                if (attrs.options.get(i).optionChecked) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int getIndexOptions(Data.attrs attrs, long optionId) {
        if (attrs.options != null) {
            for (int i = 0; i < attrs.options.size(); i++) {
                if (attrs.options.get(i).optionId == optionId) {
                    return i;
                }
            }
        }
        return -1;
    }

    // The answer of a multiple choice starts at its first checked option.
    public static int getIndexOptionsMultiple(Data.attrs attrs) {
        return getIndexOptions(attrs);
    }

    // resposta is the position of the chosen option; gives that position and the option's id.
    public static OptionID getIdOptions(Data.attrs attrs, String resposta) {
        OptionID optionID = new OptionID();
        try {
            int index = Integer.parseInt(resposta);
            if (attrs.options != null && index >= 0 && index < attrs.options.size()) {
                optionID.index = String.valueOf(index);
                optionID.id = String.valueOf(attrs.options.get(index).optionId);
            }
        } catch (NumberFormatException e) {
            // No valid position: both stay empty.
        }
        return optionID;
    }

    // An attachment is identified by its mime type.
    public static String getOptionIdAnexo(String mimeType) {
        return mimeType != null ? mimeType : "";
    }

    public static class OptionID implements Serializable {
        public String index = "";
        public String id = "";
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -1047215593016356826L;

        public long sectionId;
        public String sectionName;
        public List<attrs> attrs;

        public static class attrs implements Serializable {
            public long attrId;
            public String attrCode;
            public String attrName;
            public String attrValue;
            public int screenComp;
            public int hidden;
            public int readOnly;
            public int attrMaxLen;
            public int attrLines;
            public List<options> options;
            // Answer being edited, not received from the server.
            public String resposta;

            public static class options implements Serializable {
                public long optionId;
                public String optionName;
                public int type;
                public boolean optionChecked;
            }
        }
    }
}
