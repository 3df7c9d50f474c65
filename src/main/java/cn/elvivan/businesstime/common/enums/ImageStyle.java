/*
 * A fixed set of image style names, each constant returning its own string from getName. Most
 * strings follow a width-w, height-h pattern, some with an extra segment such as ci or 50z. The
 * constant name and the string often differ, so callers need getName rather than name().
 */
package cn.elvivan.businesstime.common.enums;

/**
 * 图像样式，用以拼接图像Key，确保意义不会被改变，若要改，添加新常量即可，原来的枚举不能删
 * 
 */
public enum ImageStyle {

	E_20w_20h() {
		@Override
		public String getName() {
			return "20w-20h";
		}
	},
	E_50w_50h() {
		@Override
		public String getName() {
			return "50w-50h";
		}
	},
	E_720w_320h() {
		@Override
		public String getName() {
			return "720w-320h";
		}
	},
	E_1440w_640h() {
		@Override
		public String getName() {
			return "1440w-640h";
		}
	},
	R_100w_100h_ci() {
		@Override
		public String getName() {
			return "100w-100h-ci";
		}
	},
	R_150w_150h_ci() {
		@Override
		public String getName() {
			return "150w-150h-ci";
		}
	},
	E_150w_150h(){
		@Override
		public String getName() {
			return "150w-150h";
		}
	},
 E_400w_400h() {
		@Override
		public String getName() {
			return "400w-400h";
		}
	},
	/**
	 * The string ends in 50z while the constant ends in _50, so the two spellings do not match.
	 */
	E_400w_400h_50() {
		@Override
		public String getName() {
			return "400w-400h-50z";
		}
	},
	E_200w_200h(){
		@Override
		public String getName() {
			return "200w-200h";
		}
	},
	E_800w_800h(){
		@Override
		public String getName() {
			return "800w-800h";
		}
	},
    E_345w_250h(){
        @Override
        public String getName() {
            return "345w-250h";
        }
    },
    E_690w_500h() {
        @Override
        public String getName() {
            return "690w-500h";
        }
    },
    E_720w_512h() {
		@Override
		public String getName() {
			return "720w-512h";
		}
	},
	E_1440w_1024h() {
        @Override
        public String getName() {
            return "1440w-1024h";
        }
    },
 	E_800w_1l() {// 只指定宽度，原图样式（800 w * 1长 l）
		@Override
		public String getName() {
			return "800w-1l";
		}
	},
 	E_Thumbnail2_200w_200h(){
		@Override
		public String getName() {
			return "thumbnail2-200w-200h";
		}
	},
 	/**
 	 * The constant is spelled Thumbanail but its string is thumbnail75, so searching by one
 	 * spelling misses the other.
 	 */
 	E_Thumbanail75_1980w_1020h(){
		@Override
		public String getName() {
			return "thumbnail75-1980w-1020h";
		}
	},
    /**
     * Breaks the width-height pattern: the string is the same as the constant name.
     */
    novelty_img(){
        @Override
        public String getName(){
            return "novelty_img";
        }
    };

    /**
     * Abstract, so any new constant has to supply its own body returning a string.
     */
    public abstract String getName();
}
