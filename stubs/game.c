/* Stand-in for the cocos2d-x game engine library "game": empty, so that System.loadLibrary("game") loads. */
